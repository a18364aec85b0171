// Stand-in of the outside image compressor's listener (not served by any registry), under the name the app uses.
package gu3185u41au417u317bu41au417.u3189u3186u416u317bwrnu3186u3184.u3189u3186u416u317bwrnu3186u3184

import java.io.File

interface u317ejzu41bu418pu3186j {
    fun onStart()

    /** Called with the compressed file. */
    fun ㆉㆆЖㅻwrnㆆㆄ(file: File?)

    fun onError(e: Throwable?)
}
