/*
 * Supplies the generic List<ImageResponse> type that Gson's fromJson needs in loadImages.
 */
package app.wallpaper.viewmodel

import model.ImageResponse
import com.google.gson.reflect.TypeToken

internal class ImageListTypeToken : TypeToken<List<ImageResponse>>()
