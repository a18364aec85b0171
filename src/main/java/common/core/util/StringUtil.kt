/*
 * Null-safe emptiness check: a null sequence and a zero-length one both count as empty.
 */
package common.core.util

object StringUtil {

    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
