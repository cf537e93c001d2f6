// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package d5;

/** The track selector. */
public final class d_2 {
    /** The tracks chosen of one group, and their type. */
    public static final class f_2 implements p3.k_2 {
        public final int groupIndex;
        public final int[] tracks;
        public final int type;

        public f_2(int groupIndex, int[] tracks, int type) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
            this.type = type;
        }

        public static String a(int field) {
            return Integer.toString(field, 36);
        }
    }
}
