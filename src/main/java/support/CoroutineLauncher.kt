package support

/** The auto wallpaper intervals, in minutes, that time_interval_index chooses from. */
object CoroutineLauncher {
    private val intervals = longArrayOf(15, 30, 60, 180, 360, 720, 1440)

    fun toMinutes(index: Int): Long = intervals[index.coerceIn(0, intervals.size - 1)]
}
