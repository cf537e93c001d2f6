// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

/** Media metadata: its title. */
public final class r0_2 implements k_2 {
    public static final r0_2 V = new r0_2(null);
    public static final k_2.a_2<r0_2> W = bundle -> new r0_2(bundle.getCharSequence(q0_2.b(0)));

    public final CharSequence title;

    r0_2(CharSequence title) {
        this.title = title;
    }
}
