package unnamed

/** Int preferences written at start where they are still missing. */
object DefaultPreferences {
    val defaults = mapOf(
        "key_sort_by" to 2,
        "time_interval_index" to 2,
        "auto_wallpaper_type" to 1
    )
}
