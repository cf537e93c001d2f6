// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

/** The player implementation; m0 is its count of players made. */
public final class f0_2 {
    public static int m0;
}
