package gallery

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.wallpaper.alarm.cancelWallpaperChanger
import app.wallpaper.alarm.scheduleWallpaperChanger
import app.wallpaper.viewmodel.AutoWallpaperViewModel
import app.wallpaper.viewmodel.ThemeViewModel
import com.lanberia.app.wallpaper.nezuko.R
import support.CoroutineLauncher

/**
 * The switches write their keys themselves; the theme and the auto wallpaper type go through their
 * view models, and turning auto wallpaper on or off schedules or cancels the alarm.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    val themeViewModel by lazy { ViewModelProvider(this).get(ThemeViewModel::class.java) }
    val autoWallpaperViewModel by lazy { ViewModelProvider(this).get(AutoWallpaperViewModel::class.java) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        findPreference<SwitchPreferenceCompat>("auto_wallpaper_changer")?.setOnPreferenceChangeListener { _, value ->
            if (value == true) {
                requireContext().scheduleWallpaperChanger(CoroutineLauncher.toMinutes(autoWallpaperViewModel.preferences.timeIntervalIndex))
            } else {
                cancelWallpaperChanger(requireContext())
            }
            true
        }
        findPreference<ListPreference>("theme")?.apply {
            value = themeViewModel.preferences.theme.toString()
            setOnPreferenceChangeListener { _, value -> themeViewModel.setTheme((value as String).toInt()); true }
        }
        findPreference<ListPreference>("auto_wallpaper_type")?.apply {
            value = autoWallpaperViewModel.autoWallpaperType.value.toString()
            setOnPreferenceChangeListener { _, value -> autoWallpaperViewModel.setAutoWallpaperType((value as String).toInt()); true }
        }
    }
}
