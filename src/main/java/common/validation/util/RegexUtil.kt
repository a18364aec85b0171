/*
 * Validates mobile numbers against one precompiled pattern; a null input never matches.
 */
package common.validation.util

object RegexUtil {

    private val MOBILE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    fun isMobile(text: String?): Boolean = text != null && MOBILE.matches(text)
}
