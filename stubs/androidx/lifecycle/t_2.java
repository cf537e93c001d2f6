// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/** The signals cache: placement id to its signals, keeping the newest capacity entries. */
public class t_2 {
    public final Map<String, Object> b;

    public t_2(final int capacity) {
        b = new LinkedHashMap<String, Object>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > capacity;
            }
        };
    }
}
