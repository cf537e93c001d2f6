// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package g5;

/** Assertions. */
public final class a_2 {
    public static void a(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
