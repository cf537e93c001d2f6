package wallpaper.seed

import com.google.gson.reflect.TypeToken
import model.ImageResponse

/**
 * Captures the type of a list of [ImageResponse] objects for deserialization.
 * This class extends [TypeToken] to capture the generic type information
 * of `List<ImageResponse>` at runtime, which is necessary for Gson to correctly
 * deserialize JSON arrays into a typed list.
 */
class MigrateImagesResponseType : TypeToken<List<ImageResponse>>()
