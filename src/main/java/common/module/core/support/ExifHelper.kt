/*
 * Corrects photo orientation: getRotation maps a file's EXIF orientation tag to 0, 90, 180 or 270
 * degrees, and rotate returns a new bitmap turned by that many degrees. Mirrored orientations fall
 * into the else branch and give 0.
 */
package common.module.core.support

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

object ExifHelper {
    /** The clockwise rotation in degrees that the photo's EXIF orientation asks for. */
    fun getRotation(path: String): Int =
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
