/*
 * Carries the full generic type List<CategoryResponse> to Gson, which erasure would otherwise
 * lose.
 */
package wallpaper.seed

import com.google.gson.reflect.TypeToken
import model.CategoryResponse

class CategoriesResponseType : TypeToken<List<CategoryResponse>>()
