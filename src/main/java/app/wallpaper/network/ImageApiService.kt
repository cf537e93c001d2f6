/*
 * Declares the image server's Retrofit calls: the config, the category list, one env's image list,
 * and a streamed raw download of a given url. Each returns a Call that the caller must execute or
 * enqueue.
 */
package app.wallpaper.network

import model.CategoryResponse
import model.ConfigResponse
import model.ImageResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ImageApiService {
    @GET("config")
    fun fetchConfig(): Call<ConfigResponse>

    @GET("categories")
    fun fetchCategories(): Call<List<CategoryResponse>>

    @GET("images/{env}")
    fun load(@Path("env") env: String): Call<List<ImageResponse>>

    @Streaming
    @GET
    fun url(@Url url: String): Call<ResponseBody>
}
