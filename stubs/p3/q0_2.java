// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import android.os.Bundle;

import transport.codec.PayloadConverter;

/** A media item: id, clipping, live configuration and metadata. */
public final class q0_2 implements k_2 {
    public static final k_2.a_2<q0_2> t = bundle -> (q0_2) PayloadConverter.QUERY_BUNDLE.k(bundle);

    public final String mediaId;
    public final e_2 clipping;
    public final g_2 liveConfiguration;
    public final r0_2 metadata;

    public q0_2(String mediaId, e_2 clipping, Object localConfiguration, g_2 liveConfiguration, r0_2 metadata) {
        this.mediaId = mediaId;
        this.clipping = clipping;
        this.liveConfiguration = liveConfiguration;
        this.metadata = metadata;
    }

    /** The bundle key of a field. */
    public static String b(int field) {
        return Integer.toString(field, 36);
    }

    /** Clipping: start and end in ms; an end of Long.MIN_VALUE is the item's end. */
    public static class d_2 implements k_2 {
        public static final k_2.a_2<e_2> t = bundle -> new e_2(bundle.getLong(b(0), 0), bundle.getLong(b(1), Long.MIN_VALUE));

        public final long startMs;
        public final long endMs;

        d_2(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    public static final class e_2 extends d_2 {
        public static final e_2 u = new e_2(0, Long.MIN_VALUE);

        e_2(long startMs, long endMs) {
            super(startMs, endMs);
        }
    }

    /** The live configuration: the target offset, Long.MIN_VALUE + 1 when unset. */
    public static final class g_2 implements k_2 {
        public static final g_2 t = new g_2(-9223372036854775807L);
        public static final k_2.a_2<g_2> u = bundle -> new g_2(bundle.getLong(b(0), -9223372036854775807L));

        public final long targetOffsetMs;

        g_2(long targetOffsetMs) {
            this.targetOffsetMs = targetOffsetMs;
        }
    }
}
