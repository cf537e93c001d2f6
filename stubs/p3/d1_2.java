// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;


/** The player. */
public interface d1_2 {
    /** Told of the player's events. */
    interface d_2 {
        void K(s_2 error);
    }

    /** A playback position. */
    final class e_2 implements k_2 {

        public final int mediaItemIndex;
        public final q0_2 mediaItem;
        public final int periodIndex;
        public final long positionMs;
        public final long contentPositionMs;
        public final int adGroupIndex;
        public final int adIndexInAdGroup;

        public e_2(Object windowUid, int mediaItemIndex, q0_2 mediaItem, Object periodUid, int periodIndex,
                   long positionMs, long contentPositionMs, int adGroupIndex, int adIndexInAdGroup) {
            this.mediaItemIndex = mediaItemIndex;
            this.mediaItem = mediaItem;
            this.periodIndex = periodIndex;
            this.positionMs = positionMs;
            this.contentPositionMs = contentPositionMs;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
        }

        public static String a(int field) {
            return Integer.toString(field, 36);
        }
    }
}
