// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package threading;

import android.os.Handler;
import android.os.Looper;

public final class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
