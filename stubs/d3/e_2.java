// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package d3;

/** Turns a value into another. */
public interface e_2<T, U> {
    U apply(T value);
}
