// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

/** The tracks. */
public final class t1_2 {
    /** A group of tracks with each one's support and selection. */
    public static final class a_2 implements k_2 {
        public final p4.e0_2 group;
        public final int[] support;
        public final int type;
        public final boolean[] selected;

        public a_2(p4.e0_2 group, int[] support, int type, boolean[] selected) {
            this.group = group;
            this.support = support;
            this.type = type;
            this.selected = selected;
        }

        public static String a(int field) {
            return Integer.toString(field, 36);
        }
    }
}
