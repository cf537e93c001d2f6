package wallpaper.seed

/** True while a seed or migration update fills the tables. */
object DatabaseSeedState {
    @Volatile
    var isInitializing = false
}
