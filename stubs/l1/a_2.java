// Stand-in for an internal of the Kotlin standard library (no public form), as PayloadConverter uses it.
package l1;

/** Checks and string helpers of compiled Kotlin code. */
public final class a_2 {
    public static void i(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static String o(String text, Object value) {
        return text + value;
    }
}
