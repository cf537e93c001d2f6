// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package o3;

/** A transport priority, by its stored value. */
public enum a_2 {
    DEFAULT, VERY_LOW, HIGHEST;

    public static a_2 b(int value) {
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
