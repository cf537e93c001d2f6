package model

/** One image of the server's or the bundled image list. */
data class ImageResponse(
    val imageId: String,
    val url: String,
    val thumbnail: Boolean,
    val title: String?,
    val category: String,
    val resolution: Int,
    val tag: Long
)
