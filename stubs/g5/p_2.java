// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package g5;

/** A set of listeners. */
public final class p_2 {
    /** An event handed to one listener. */
    public interface a_2<T> {
        void d(T listener);
    }
}
