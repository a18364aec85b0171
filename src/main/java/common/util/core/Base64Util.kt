/*
 * Writes a Base64 reply as a new PNG temp file in the default temp directory and returns its path;
 * every call creates a separate file.
 */
package common.util.core

import android.util.Base64
import java.io.File

object Base64Util {
    /** The matting server replies with the result image in Base64: writes it to a cache file and returns its path. */
    fun decode(reply: String?): String {
        val file = File.createTempFile("matting", ".png")
        file.writeBytes(Base64.decode(reply, Base64.DEFAULT))
        return file.path
    }
}
