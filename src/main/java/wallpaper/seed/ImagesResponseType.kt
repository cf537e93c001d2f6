package wallpaper.seed

import com.google.gson.reflect.TypeToken
import model.ImageResponse

/**
 * Represents the type information for a List of [ImageResponse] objects.
 *
 * This class extends [TypeToken] to capture the generic type List<ImageResponse> at runtime,
 * which is used for deserialization with Gson to handle the list of image entries.
 */
class ImagesResponseType : TypeToken<List<ImageResponse>>()
