/*
 * File helpers built around the app's picture folder, which is a subfolder named by the app_name
 * string under the shared Pictures directory. saveImage and the top-level saveBitmap both get
 * their target from newPictureFile. It creates the folder when needed and names each file from the
 * wall clock in milliseconds plus the nano timer, so two saves in the same millisecond still get
 * distinct names.
 */
package common.util.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.fh.magnifier.leping.R
import java.io.File
import java.io.FileOutputStream

object FileUtils {
    /** The shared pictures folder; the app keeps its photos in a folder named after it inside. */
    fun getRootDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    fun getPath(context: Context, uri: Uri?): String = uri?.path ?: ""

    fun getFile(path: String?): File = File(path!!)

    fun readBytes(path: String?): ByteArray = File(path!!).readBytes()

    /** Copies the image at path into the app's picture folder and returns the copy's path. */
    fun saveImage(path: String?, context: Context): String {
        val target = newPictureFile(context)
        // Overwrite is true, so an existing file at the target is replaced instead of making the
        // copy fail.
        File(path!!).copyTo(target, true)
        return target.path
    }

    internal fun newPictureFile(context: Context): File {
        val dir = File(getRootDir(), context.getString(R.string.app_name))
        dir.mkdirs()
        return File(dir, "${System.currentTimeMillis()}_${System.nanoTime()}.png")
    }
}

/** Writes the bitmap as a PNG into the app's picture folder and returns its path. */
fun saveBitmap(bitmap: Bitmap, context: Context): String {
    val file = FileUtils.newPictureFile(context)
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.path
}
