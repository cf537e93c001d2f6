package wallpaper.seed

import android.content.Context
import android.content.SharedPreferences

/**
 * Manages the application's shared preferences.
 *
 * This class provides a centralized way to access and modify persistent settings
 * stored in SharedPreferences. It uses a singleton pattern to ensure a single
 * instance is used throughout the application.
 *
 * @param context The context used to access SharedPreferences.
 */
@Suppress("unused")
class AppPreferences private constructor(context: Context) {

    /**
     * This is the same file that PreferenceManager.getDefaultSharedPreferences opens, so values
     * saved there are read here too.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(
        context.packageName + "_preferences",
        Context.MODE_PRIVATE
    )

    val prefs: SharedPreferences
        get() = preferences

    /**
     * Gets the stored theme, a night-mode constant.
     */
    val theme: Int
        get() = preferences.getInt("key_theme", -1)

    /**
     * Checks if the automatic wallpaper changer is enabled.
     * @return true if auto wallpaper changer is enabled, false otherwise.
     */
    val isAutoWallpaperChanger: Boolean
        get() = preferences.getBoolean("auto_wallpaper_changer", false)

    /**
     * Gets the type of wallpaper to be used for the automatic changer.
     * @return The integer value representing the auto wallpaper type.
     */
    val autoWallpaperType: Int
        get() = preferences.getInt("auto_wallpaper_type", 1)

    /**
     * Retrieves an integer value from preferences for a given key.
     * @param key The preference key.
     * @return The integer value associated with the key, or -1 if not found.
     */
    fun getInt(key: String): Int {
        // A stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1)
    }

    /**
     * Gets the stored image time.
     * @return The stored time value.
     */
    val imageTime: Long
        get() = preferences.getLong("key_image_time", 2905417703000L)

    /**
     * Retrieves the integer value for sorting images.
     * @return The sort order key.
     */
    val sortBy: Int
        get() = preferences.getInt("key_sort_by", 2)

    /**
     * Gets the stored time interval index.
     * @return The integer value for the selected time interval.
     */
    val timeIntervalIndex: Int
        get() = preferences.getInt("time_interval_index", 2)

    /**
     * Checks if pagination is enabled.
     * @return true if pagination is enabled, false otherwise.
     */
    val isPagination: Boolean
        get() = preferences.getBoolean("key_pagination", false)

    /**
     * Puts an integer value into the preferences.
     * @param key The key to associate with the value.
     * @param value The integer value to store.
     */
    fun putInt(key: String, value: Int) {
        // apply() updates the in-memory values at once and writes to disk in the background. The
        // result of the disk write is not reported.
        val editor = preferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    companion object {
        /**
         * Volatile lets the unlocked read in getInstance see an instance published by another
         * thread.
         */
        @Volatile
        private var instance: AppPreferences? = null

        /**
         * Gets the singleton instance of AppPreferences.
         * @param context The context used on first creation.
         * @return The singleton instance of AppPreferences.
         */
        fun getInstance(context: Context): AppPreferences {
            // Double-checked locking: the instance is created at most once. Later calls ignore
            // their context. The constructor uses the context only to open the file and does not
            // keep it.
            return instance ?: synchronized(this) {
                instance ?: AppPreferences(context).also { instance = it }
            }
        }
    }
}
