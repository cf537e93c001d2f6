// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package w3;

/** Reads the AMR format, with its flags. */
public final class b_2 implements u3.i_2 {
    public final int flags;

    public b_2(int flags) {
        this.flags = flags;
    }
}
