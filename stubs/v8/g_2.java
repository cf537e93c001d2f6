// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package v8;

/** A library version component. */
public final class g_2 {
    /** Extracts a version string from a value. */
    public interface a_2<T> {
        String h(T value);
    }
}
