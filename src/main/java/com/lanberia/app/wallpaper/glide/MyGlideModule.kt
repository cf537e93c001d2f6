/*
 * Sets Glide's app-wide defaults: only errors are logged, bitmaps are decoded through
 * ImageDecoder, and every request caches the source data on disk, decodes to RGB_565 and times out
 * after 60 seconds.
 */
package com.lanberia.app.wallpaper.glide

import android.content.Context
import android.util.Log
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(Log.ERROR)
        // Only takes effect from Android Q on
        builder.setImageDecoderEnabledForBitmaps(true)
        builder.setDefaultRequestOptions(createRequestOptions())
    }

    companion object {
        fun createRequestOptions(): RequestOptions {
            return RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_RGB_565)
                .timeout(60000)
        }
    }
}
