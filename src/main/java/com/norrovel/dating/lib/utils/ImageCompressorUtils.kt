/*
 * Compresses an image into the app cache directory and reports the result through a Callback. On
 * Android Q and later the image is given as a content Uri string, and on older versions as a file
 * path. compressByCompressor rejects an empty path, asks getCompressor for a configured
 * Compressor, forwards the compressor's listener events to the callback and launches it.
 * getCompressor chooses the source (a rotated bitmap, raw bytes or a file) and measures its size.
 * It then applies quality 60, the shared config and scaleMode, and uses the measured size as the
 * maximum width and height.
 */
package com.norrovel.dating.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.norrovel.dating.lib.app.App
import java.io.File
import java.io.IOException
import me.shouheng.compress.Compress
import me.shouheng.compress.listener.CompressListener
import me.shouheng.compress.strategy.Strategies
import me.shouheng.compress.strategy.compress.Compressor

object ImageCompressorUtils {

    /**
     * config and scaleMode are object-wide fields read by every getCompressor call, and nothing
     * shown changes them.
     */
    private var config: Bitmap.Config = Bitmap.Config.RGB_565
    private var scaleMode: Int = 0

    fun compressByCompressor(
        filePath: String,
        callback: Callback<File>,
        context: Context = App.getInstance()
    ) {
        // An empty path fails before any I/O, so onStart is never called in that case.
        if (filePath.isEmpty()) {
            callback.onError(IOException("filePath is null or empty"))
            return
        }
        val compressor = getCompressor(context, filePath)
        // A null compressor means building it failed, for example because the Uri could not be
        // read; the caller gets a generic error, and the underlying exception is only printed.
        if (compressor == null) {
            callback.onError(Throwable("compress error"))
        } else {
            compressor
                .setCompressListener(object : CompressListener {
                    override fun onStart() {
                        callback.onStart()
                    }

                    override fun onSuccess(result: File) {
                        callback.onSuccess(result)
                    }

                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
                .launch()
        }
    }

    fun getCompressor(
        context: Context = App.getInstance(),
        filePath: String = "",
    ): Compressor? {
        // With inJustDecodeBounds set, the decode calls below fill only outWidth and outHeight and
        // allocate no pixels.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inSampleSize = 1
        }
        var rWidth = 0
        var rHeight = 0
        var compress: Compress? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android Q and above the path is given as a content Uri
            val uri = Uri.parse(filePath)
            try {
                // use closes the first stream after the block, and the block's last expression
                // becomes compress.
                compress = context.contentResolver.openInputStream(uri).use { inputStream ->
                    val rotateDegree = PhotoRotateUtils.readPictureDegree(inputStream)
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                    // Rotating by the EXIF degree makes the size match the displayed orientation;
                    // at 90 degrees a 4000x3000 bitmap becomes 3000x4000.
                    val rotatedBitmap = bitmap?.let { PhotoRotateUtils.rotateBitmap(rotateDegree, it) }
                    // The orientation read has used up inputStream, so the bytes come from a new one.
                    val dstBytes: ByteArray? = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    // If getBitmap gave nothing, the raw bytes are bounds-decoded instead; if the
                    // second stream could not be opened, dstBytes!! throws, the catch absorbs it
                    // and compress stays null.
                    if (rotatedBitmap != null) {
                        rWidth = rotatedBitmap.width
                        rHeight = rotatedBitmap.height
                        Compress.with(context, rotatedBitmap)
                    } else {
                        BitmapFactory.decodeByteArray(dstBytes!!, 0, dstBytes.size, options)
                        rWidth = options.outWidth
                        rHeight = options.outHeight
                        Compress.with(context, dstBytes)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Before Q the path is a plain file path, and no EXIF rotation is applied.
            val file = File(filePath)
            BitmapFactory.decodeFile(file.absolutePath, options)
            rWidth = options.outWidth
            rHeight = options.outHeight
            compress = Compress.with(context, file)
        }

        // Max width and height equal the measured source size, which caps the output at the source
        // dimensions.
        val compressor = compress?.setQuality(60)
            ?.setTargetDir(context.cacheDir.toString())
            ?.strategy(Strategies.compressor())
            ?.setConfig(config)
            ?.setMaxWidth(rWidth)
            ?.setMaxHeight(rHeight)
            ?.setScaleMode(scaleMode)
        options.inJustDecodeBounds = false
        return compressor
    }

    /**
     * onError can come from the empty-path check, from a null compressor or from the compression
     * library, and onStart comes only from the library.
     */
    interface Callback<T> {
        fun onStart()
        fun onError(throwable: Throwable)
        fun onSuccess(result: T)
    }
}
