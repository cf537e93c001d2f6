/*
 * Stores the chosen night-mode value under key_theme in preferences and applies it at once through
 * AppCompatDelegate.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate

class ThemeViewModel(application: Application) : BaseViewModel(application) {

    fun setTheme(theme: Int) {
        with (preferences.prefs.edit()) {
            putInt("key_theme", theme)
            apply()
        }
        AppCompatDelegate.setDefaultNightMode(theme)
    }
}
