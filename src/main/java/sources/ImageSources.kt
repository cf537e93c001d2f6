package sources

/** Each image env and the version of its bundled data. */
object ImageSources {
    val sources = mapOf("wallpapers" to 1, "videos" to 1)
}
