// Stand-in for an internal of the Kotlin standard library (no public form), as PayloadConverter uses it.
package k;

/** Joins two strings. */
public final class f_2 {
    public static String a(String first, String second) {
        return first + second;
    }
}
