// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package b8;

/** The crash report JSON transform; b encodes a report. */
public final class a_2 {
    public static final h8.a_2 b = new h8.a_2();
}
