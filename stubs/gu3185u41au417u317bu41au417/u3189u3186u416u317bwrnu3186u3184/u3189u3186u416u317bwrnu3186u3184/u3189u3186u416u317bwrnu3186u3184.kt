// Stand-in of the outside image compressor (not served by any registry), under the names the app uses: shrinks an image file.
package gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

class u3189u3186u416u317bwrnu3186u3184 private constructor(private val context: Context, private val file: File) {
    private var maxKb = 100
    private var maxSteps = 1

    /** The size in KB at or below which a file is kept as it is. */
    fun xxjㆇㆇνuhqz(kb: Int) {
        maxKb = kb
    }

    /** How many times at most the image is halved in each side to get under the size. */
    fun vㅾnㅻ(steps: Int) {
        maxSteps = steps
    }

    /** Starts the compression on a background thread and reports to the listener there. */
    fun uㆇqКЗνuㆆu(listener: u317ejzu41bu418pu3186j) {
        Thread {
            listener.onStart()
            try {
                listener.ㆉㆆЖㅻwrnㆆㆄ(compress())
            } catch (e: Exception) {
                listener.onError(e)
            }
        }.start()
    }

    private fun compress(): File {
        if (!file.isFile) throw IllegalArgumentException("No image at ${file.path}")
        if (file.length() <= maxKb * 1024L) return file
        val out = File(context.cacheDir, "compressed_${System.nanoTime()}.jpg")
        var sample = 1
        do {
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("Not an image: ${file.path}")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            sample *= 2
        } while (out.length() > maxKb * 1024L && sample <= 1 shl maxSteps)
        return out
    }

    companion object {
        @JvmStatic
        fun ㆃㅻme(context: Context, file: File) = u3189u3186u416u317bwrnu3186u3184(context, file)
    }
}
