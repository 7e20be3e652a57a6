/*
 * Reads a photo's EXIF orientation and rotates a bitmap to match. readPictureDegree maps the
 * orientation tag to 0, 90, 180 or 270 degrees. It reads from the stream on API N and later and
 * from the path before that. rotateBitmap applies the angle and recycles the source when a new
 * bitmap is produced; ImageCompressorUtils calls readPictureDegree first, then rotateBitmap.
 */
package com.norrovel.dating.lib.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import java.io.InputStream

object PhotoRotateUtils {
    /**
     * 读取照片旋转角度
     * @param inputStream 照片流
     * @param path 照片路径
     * @return 角度
     */
    fun readPictureDegree(inputStream: InputStream? = null, path: String? = null): Int {
        // degree stays 0 for normal, missing, flipped or transposed orientations and on any error,
        // including a null stream or path failing the !! check.
        var degree = 0
        try {
            // The ExifInterface constructor that takes an InputStream needs API N, which is why
            // older versions read from the path.
            val exifInterface: ExifInterface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface(inputStream!!)
            } else {
                ExifInterface(path!!)
            }
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    degree = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    degree = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    degree = 270
                }
            }
        } catch (e: java.lang.Exception) {
            //转换出错角度不变
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 旋转照片
     * @param angle 角度
     * @param bitmap 原bitmap
     * @return 旋转后的bitmap
     */
    fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        var returnBm: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        try {
            // With filtering on, createBitmap computes the rotated bounds; it may return the
            // source itself when nothing changes, which the check below handles.
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }
        // After an OutOfMemoryError the original bitmap is returned unrotated.
        if (returnBm == null) {
            returnBm = bitmap
        }
        // The source is recycled only when a separate bitmap was made, so callers must not use the
        // passed bitmap afterwards.
        if (bitmap != returnBm) {
            bitmap.recycle()
        }
        return returnBm
    }

}
