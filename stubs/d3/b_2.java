// Stand-in for an internal of the crash-report and transport libraries (no public form), as PayloadConverter uses it.
package d3;

/** An event encoding, by name. */
public final class b_2 {
    public final String name;

    public b_2(String name) {
        this.name = name;
    }
}
