// Stand-in for the app-rating prompt library (not served here): b() counts the app's starts, and
// d() offers a plain rating dialog once, after e's days and starts.
package k9;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;

public final class d_2 {
    public static a_2 e = new a_2(10, 10);

    /** Days since the first start and number of starts before the prompt. */
    public static final class a_2 {
        final int days;
        final int launches;

        public a_2(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    public static void b(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit()
            .putLong("first_start", prefs.getLong("first_start", System.currentTimeMillis()))
            .putInt("starts", prefs.getInt("starts", 0) + 1)
            .apply();
    }

    public static void d(Activity activity, int theme) {
        SharedPreferences prefs = prefs(activity);
        long days = (System.currentTimeMillis() - prefs.getLong("first_start", System.currentTimeMillis())) / 86_400_000L;
        if (prefs.getBoolean("shown", false) || prefs.getInt("starts", 0) < e.launches || days < e.days) return;
        prefs.edit().putBoolean("shown", true).apply();
        new AlertDialog.Builder(new ContextThemeWrapper(activity, theme))
            .setMessage("Enjoying the app? Please rate it.")
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
