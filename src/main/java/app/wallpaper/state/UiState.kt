package app.wallpaper.state

import android.os.Bundle

/**
 * A screen state: 1 saved, 2 save failed, 10 choose where to set, 20 setting, 21 set failed,
 * 22 set, 192 downloading, 200 downloaded, 300 download failed.
 */
class UiState(val code: Int) {
    val bundle = Bundle()
}
