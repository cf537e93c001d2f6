package app.wallpaper.network

import com.lanberia.app.wallpaper.nezuko.BuildConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The Retrofit client of the image server; its base URL is a build setting. */
object ImageApi {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.IMAGE_SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun getClient(): Retrofit = retrofit
}
