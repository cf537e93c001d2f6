/*
 * Gives the video wallpaper service the path stored under key_live_wallpaper_path, or an empty
 * string when none is stored.
 */
package com.lanberia.app.wallpaper.service

import wallpaper.seed.AppPreferences
import video.VideoWallpaperService

class LiveWallpaperService : VideoWallpaperService() {
    override fun getVideoPath(): String {
        val p = AppPreferences.getInstance(this@LiveWallpaperService).prefs
        return p.getString("key_live_wallpaper_path", "") ?: ""
    }
}
