// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package l4;

/** The ID3 decoder. */
public final class g_2 {
    /** Says which frames to decode, by major version and four-character id. */
    public interface a_2 {
        boolean a(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
