// Stand-in of the outside path sorter (not served by any registry), under the name the app uses: newest file first.
package u3186ipu317cku2b0hrmnu419.u317eu401vuze

import java.io.File

object u317ehbiu317e {
    @JvmStatic
    fun ㆄㅾtɕㅼ(paths: List<String>): List<String> = paths.sortedByDescending { File(it).lastModified() }
}
