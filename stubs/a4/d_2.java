// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package a4;

/** The ID3 frame predicate that decodes no frames. */
public final class d_2 {
    public static final l4.g_2.a_2 u = (majorVersion, id0, id1, id2, id3) -> false;
}
