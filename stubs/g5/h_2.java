// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package g5;

/** Takes a value. */
public interface h_2<T> {
    void b(T value);
}
