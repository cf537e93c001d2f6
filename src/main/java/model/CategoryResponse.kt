package model

/** One category of the server's or the bundled category list. */
data class CategoryResponse(
    val key: String,
    val name: String,
    val url: String,
    val thumbnail: String,
    val version: Int
)
