// Stand-in for an internal of the Kotlin standard library (no public form), as PayloadConverter uses it.
package e3;

/**
 * The text after the last delimiter (from offset past it), or the whole text when there is none;
 * ignoreCase compares without case. mask and message belong to the compiled default call.
 */
public final class d_2 {
    public static String a(String text, String delimiter, int startIndex, boolean ignoreCase, int mask, int offset, String message) {
        int index = ignoreCase ? text.toLowerCase().lastIndexOf(delimiter.toLowerCase()) : text.lastIndexOf(delimiter);
        return index < 0 ? text : text.substring(index + offset);
    }
}
