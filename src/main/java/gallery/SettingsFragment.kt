/*
 * Builds the settings screen from R.xml.settings and attaches change listeners. The theme and type
 * lists are first set to the view models' current values so they show the stored choice.
 * chooseAutoWallpapers loads the stored selection and the candidates on the IO dispatcher and then
 * shows a multi-choice dialog; each newly checked row is saved on a background coroutine.
 */
package gallery

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.wallpaper.alarm.cancelWallpaperChanger
import app.wallpaper.alarm.scheduleWallpaperChanger
import app.wallpaper.viewmodel.AutoWallpaperViewModel
import app.wallpaper.viewmodel.LoadAutoCategoriesJob
import app.wallpaper.viewmodel.LoadAutoDownloadJob
import app.wallpaper.viewmodel.LoadAutoFavoriteJob
import app.wallpaper.viewmodel.SaveAutoCategoriesJob
import app.wallpaper.viewmodel.SaveAutoDownloadJob
import app.wallpaper.viewmodel.SaveAutoFavoriteJob
import app.wallpaper.viewmodel.ThemeViewModel
import com.lanberia.app.wallpaper.nezuko.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import support.CoroutineLauncher

/**
 * The switches write their keys themselves; the theme and the auto wallpaper type go through their
 * view models, and turning auto wallpaper on or off schedules or cancels the alarm. Choosing a type
 * offers its auto wallpaper choices.
 */
class SettingsFragment : PreferenceFragmentCompat() {
    val themeViewModel by lazy { ViewModelProvider(this).get(ThemeViewModel::class.java) }
    val autoWallpaperViewModel by lazy { ViewModelProvider(this).get(AutoWallpaperViewModel::class.java) }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        // The listener runs before the switch stores its new value, and returning true lets that
        // write happen after the alarm is scheduled or cancelled.
        findPreference<SwitchPreferenceCompat>("auto_wallpaper_changer")?.setOnPreferenceChangeListener { _, value ->
            if (value == true) {
                // The stored interval index is converted to minutes for the schedule.
                requireContext().scheduleWallpaperChanger(CoroutineLauncher.toMinutes(autoWallpaperViewModel.preferences.timeIntervalIndex))
            } else {
                cancelWallpaperChanger(requireContext())
            }
            true
        }
        findPreference<ListPreference>("theme")?.apply {
            value = themeViewModel.preferences.theme.toString()
            // ListPreference values are strings, so the chosen entry value is parsed back to an
            // int.
            setOnPreferenceChangeListener { _, value -> themeViewModel.setTheme((value as String).toInt()); true }
        }
        findPreference<ListPreference>("auto_wallpaper_type")?.apply {
            value = autoWallpaperViewModel.autoWallpaperType.value.toString()
            setOnPreferenceChangeListener { _, value ->
                val type = (value as String).toInt()
                autoWallpaperViewModel.setAutoWallpaperType(type)
                chooseAutoWallpapers(type)
                true
            }
        }
    }

    /**
     * Offers the type's candidates (1 favourites, 2 downloads, 3 categories) with the stored
     * choices checked; checking one saves it, re-enabling a stored one.
     */
    fun chooseAutoWallpapers(type: Int) {
        val viewModel = autoWallpaperViewModel
        lifecycleScope.launch {
            // Both the stored choices and the candidates are read off the main thread. selectedIds
            // is cleared first so it holds only what the Load job adds for this type.
            val candidates = withContext(Dispatchers.IO) {
                viewModel.selectedIds.clear()
                val database = viewModel.wallpaperRepository.database
                when (type) {
                    1 -> LoadAutoFavoriteJob(viewModel).run()
                    2 -> LoadAutoDownloadJob(viewModel).run()
                    else -> LoadAutoCategoriesJob(viewModel).run()
                }
                when (type) {
                    // Candidates are (id, label) pairs. Favourites and downloads read every image
                    // and filter in memory, while categories take every row, including inactive
                    // ones.
                    1 -> database.imageDao().all.filter { it.isFavorite }.map { it.imageId to it.title }
                    2 -> database.imageDao().all.filter { it.isDownloaded }.map { it.imageId to it.title }
                    else -> database.categoryDao().getAll().map { it.id to it.name }
                }
            }
            // This set is copied before the dialog shows, so saves made from this dialog do not
            // change which rows count as stored.
            val stored = viewModel.selectedIds.keys.toSet()
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.auto_wallpaper_type)
                .setMultiChoiceItems(candidates.map { it.second }.toTypedArray(), candidates.map { it.first in stored }.toBooleanArray()) { _, index, checked ->
                    val imageId = candidates[index].first
                    // Unchecking saves nothing. Checking passes whether the id was already stored;
                    // for example, re-checking a stored id passes true.
                    if (checked) lifecycleScope.launch(Dispatchers.IO) {
                        when (type) {
                            1 -> SaveAutoFavoriteJob(viewModel, imageId, imageId in stored).run()
                            2 -> SaveAutoDownloadJob(viewModel, imageId, imageId in stored).run()
                            else -> SaveAutoCategoriesJob(viewModel, imageId, imageId in stored).run()
                        }
                    }
                }
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}
