/*
 * Saves, downloads, shares, favourites and applies the preview's WallpaperImage, with most work in
 * viewModelScope coroutines on Dispatchers.IO. Progress and results reach the screen as UiState
 * codes in stateLiveData, which SetWallpaperCoroutine also posts to. A download is a blocking call
 * whose body goes to writeResponseBodyToDisk, and that writes to the cache or files directory,
 * posting a percent per chunk. saveBitmapToFile falls back to that download when Glide yields no
 * bitmap. Saved files reach other apps through the FileProvider authority built from the
 * application id, or reach shared storage through copyFileToStorage.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.util.Log
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.wallpaper.io.FileHelper
import app.wallpaper.network.ImageApi
import app.wallpaper.network.ImageApiService
import app.wallpaper.state.UiState
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lanberia.app.wallpaper.nezuko.BuildConfig
import com.lanberia.app.wallpaper.nezuko.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import wallpaper.seed.WallpaperImage
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.math.round

// Log tag: fixed prefix plus the simple name of the class two frames up the stack.
@Suppress("NOTHING_TO_INLINE")
internal inline fun logTag(): String {
    val className: String? = Throwable().stackTrace[2].className
    return "WALL_nezuko4#" + (className?.substringAfterLast('.') ?: "null")
}

class PreviewViewModel(app: Application, val image: WallpaperImage) :
    BaseViewModel(app) {

    var isBusy = false
    /**
     * The database row for this image, looked up by id and observed. Its value is null until the
     * first result arrives, which onClickChangeFavorite allows for.
     */
    val favoriteLiveData: LiveData<WallpaperImage> = wallpaperRepository.database.imageDao().findLiveById(image.id)
    /**
     * Background work posts to this, both here and in SetWallpaperCoroutine; onClickApplyImage
     * sets it directly on the main thread.
     */
    val stateLiveData = MutableLiveData<UiState>()

    /**
     * Copies srcFile into an app-named subfolder of the shared Movies or Pictures folder. Returns
     * the relative target path paired with the content URI as a string. Example: image a.jpg gives
     * "Pictures/<app name>/a.jpg" with the new URI on Android 10 and later, or with "" on older
     * versions or after any exception.
     */
    fun copyFileToStorage(context: Context, srcFile: File, isVideo: Boolean): Pair<String, String> {
        Log.d(logTag(), "copyFileToStorage - name: ${srcFile.name}")
        val appName = context.getString(R.string.app_name)
        val path = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES

        val target = "${path}/${appName}/${srcFile.name}"
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 高版本读写功能需要先添加新uri 然后再写入内容
                val collection = if (isVideo) MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                else MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val outUri = ContentValues().run {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, srcFile.name)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "${path}/${appName}/")
                    // A null insert stops the method with two empty strings before anything is
                    // copied.
                    context.contentResolver.insert(collection, this) ?: return "" to ""
                }
                context.contentResolver.openOutputStream(outUri)?.use {
                    FileInputStream(srcFile).use { input -> FileUtils.copy(input, it) }
                }
                // Records the new URI against image.id in the repository.
                wallpaperRepository.updateLocalUri(image.id, outUri.toString())
                return target to outUri.toString()
            } else {
                val targetFile = File(Environment.getExternalStoragePublicDirectory(path), "$appName/${srcFile.name}")
                targetFile.parentFile?.mkdirs()
                // Removes an older file of the same name so the copy starts from an empty file.
                if (targetFile.exists()) targetFile.delete()
                FileInputStream(srcFile).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        val bytes = ByteArray(1024)
                        var len: Int
                        while (input.read(bytes).also { len = it } > 0) {
                            output.write(bytes, 0, len)
                        }
                    }
                }
                // Asks the media scanner to index the new file so galleries can list it; this path
                // returns no URI.
                MediaScannerConnection.scanFile(context, arrayOf(targetFile.absolutePath), null, MediaScanListener(this))
            }
        } catch (e: Exception) {
            Log.e(logTag(), "copyFileToStorage", e)
            e.printStackTrace()
        }
        return target to ""
    }

    /**
     * Blocks until Glide decodes image.url, with a 60 second timeout, so it must run off the main
     * thread, as onClickChooseSetImage does. Returns true only when the image was written; any
     * exception leaves ret false.
     */
    fun saveBitmapToFile(context: Context, dst: File): Boolean {
        var ret = false
        try {
            val bitmap = Glide.with(context).asBitmap()
                .load(image.url)
                .skipMemoryCache(true)
                .priority(Priority.IMMEDIATE)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .format(DecodeFormat.PREFER_RGB_565).timeout(60 * 1000)
                        .skipMemoryCache(true)
                )
                .submit()
                .get()
            // 先清空目录
            dst.parentFile?.run { FileHelper.remove(this) }
            // Recreated after the clear so FileOutputStream can open dst.
            dst.parentFile?.mkdirs()
            // With no bitmap the image is fetched again by downloadWallpaper, and its result
            // becomes the return value.
            if (bitmap == null) {
                ret = downloadWallpaper(image.url, false)
            } else {
                ret = try {
                    FileOutputStream(dst).use {
                        // PNG is lossless, so the quality value of 100 is ignored.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                        it.flush()
                    }
                    true
                } catch (e: Exception) {
                    Log.e(logTag(), "createImageFile", e)
                    e.printStackTrace()
                    false
                }
            }
        } catch (e: Exception) {
            Log.e(logTag(), "createImageFile1", e)
            e.printStackTrace()
        }
        return ret
    }

    // 下载指定url的图片/视频
    fun downloadWallpaper(url: String, isVideo: Boolean): Boolean {
        // Runs the request synchronously on the calling thread. The screen sees UiState(192)
        // first, then 200 when the whole body was written, or 300 for a null body, a failed write
        // or any exception.
        try {
            stateLiveData.postValue(UiState(192))
            val response = if (isVideo) {
                ImageApi.getClient().create(ImageApiService::class.java).url(url).execute()
            } else {
                ImageApi.getClient().create(ImageApiService::class.java).url(url).execute()
            }
            // A null body takes the failure branch, the same as a failed write.
            response.body().let {
                return if (it != null && writeResponseBodyToDisk(it, isVideo)) {
                    stateLiveData.postValue(UiState(200))
                    true
                } else {
                    stateLiveData.postValue(UiState(300))
                    false
                }
            }
        } catch (e: Exception) {
            Log.e(logTag(), "downloadWallpaper", e)
            e.printStackTrace()
            stateLiveData.postValue(UiState(300))
        }
        return false
    }

    /**
     * The millisecond timestamp gives each call a new path, e.g. cache/images/1234.jpg. The folder
     * may not exist yet, so writers create the parent first.
     */
    fun createCacheImageFile(context: Context): File {
        return File(context.cacheDir, "images/${System.currentTimeMillis()}.jpg")
    }

    fun createVideoFile(context: Context): File {
        // Named by imageId, so downloading the same video again overwrites one file.
        return File(context.filesDir, "videos/${image.imageId}.mp4")
    }

    fun setFavorite(favorite: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            Log.d(logTag(), "setFavorite - value: $favorite")
            // Keyed by image.imageId and stamped with the current time.
            wallpaperRepository.database.imageDao().setFavorite(image.imageId, favorite, System.currentTimeMillis())
        }
    }

    fun onClickChangeFavorite(image: WallpaperImage) {
        // Takes the flag from the database row once it has loaded, otherwise from the passed
        // image, and stores the opposite. Example: no row yet and image.isFavorite false gives
        // setFavorite(true).
        setFavorite(!(favoriteLiveData.value ?: image).isFavorite)
    }

    fun onClickShareImage(image: WallpaperImage) {
        viewModelScope.launch(Dispatchers.IO) { ShareImageWallpaperJob(this, this@PreviewViewModel).run() }
    }

    // A video (one with a duration) is saved from its downloaded file, an image from its bitmap.
    fun onClickDownloadImage(image: WallpaperImage) {
        viewModelScope.launch(Dispatchers.IO) {
            if (image.duration > 0) saveVideoWallpaper() else downloadImageWallpaper()
        }
    }

    // Asks the screen for the home / lock / both choice; setImagePixels gets the answer.
    fun onClickApplyImage(image: WallpaperImage) {
        // Uses setValue rather than postValue, so this must be called on the main thread;
        // observers see state 10 at once.
        stateLiveData.value = UiState(10)
    }

    fun setImagePixels(url: String, cropRect: RectF, width: Int, height: Int, which: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // which is passed on as the target type; the crop rect and size are passed unchanged.
            SetWallpaperCoroutine(this@PreviewViewModel, url, cropRect, which, width, height).run()
        }
    }

    // Hands the saved image to the apps that can set it (ACTION_ATTACH_DATA).
    fun onClickChooseSetImage() {
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val file = createCacheImageFile(context)
            // The chooser opens only when the save succeeded; a failed save ends without any
            // feedback.
            if (saveBitmapToFile(context, file)) {
                // The authority must match this app's declared FileProvider, and the file must lie
                // in a path that provider shares.
                val uri = FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", file)
                val intent = Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*")
                    .putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                context.startActivity(Intent.createChooser(intent, "set as").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun shareWallpaper(context: Context, file: File, mediaType: String) {
        try {
            // A missing file ends the call without any feedback.
            if (!file.exists()) return
            val uri = FileProvider.getUriForFile(context, "${BuildConfig.APPLICATION_ID}.fileprovider", file)
            val intent =
                ShareCompat.IntentBuilder(context)
                    .addStream(uri).setType(mediaType)
                    .intent
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            Intent.createChooser(intent, "share").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.run {
                context.startActivity(this)
            }
        } catch (e: Exception) {
            Log.e(logTag(), "shareWallpaper", e)
            e.printStackTrace()
        }
    }

    /**
     * Streams the body into a video file under filesDir or a new cache image file. After each read
     * it posts UiState(192) with key_download_percent. Example: an 8192-byte body read as two
     * 4096-byte chunks posts 50, then 100. On an exception the partial file is removed and false
     * is returned. Errors from createNewFile happen outside the try and reach the caller's catch.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, isVideo: Boolean): Boolean {
        val startTime = System.currentTimeMillis()
        val dst = if (isVideo) createVideoFile(getApplication()) else createCacheImageFile(getApplication())
        dst.parentFile?.mkdirs()
        dst.createNewFile()
        try {
            val buffer = ByteArray(4096)
            val total = body.contentLength()
            var progressBytes = 0L
            var progress = 0
            body.source().inputStream().use { input ->
                FileOutputStream(dst).use { output ->
                    var len: Int
                    while (input.read(buffer).also { len = it } != -1) {
                        output.write(buffer, 0, len)
                        progressBytes += len
                        progress = round(progressBytes * 100.0F / total).toInt()
                        stateLiveData.postValue(UiState(192).apply {
                            bundle.putInt("key_download_percent", progress)
                        })
                    }
                    output.flush()
                }
            }
            Log.d(logTag(), "writeResponseBody - finish:: ${System.currentTimeMillis() - startTime}")
            return true
        } catch (e: Exception) {
            Log.e(logTag(), "writeResponseBodyToDisk", e)
            e.printStackTrace()
            FileHelper.remove(dst)
        }
        return false
    }
}
