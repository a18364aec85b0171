/*
 * Immutable pair of an integer id and a title string.
 */
package app.model

data class IdTitle(val id: Int, val title: String) {

    override fun toString(): String {
        return "IdTitle(id=$id, title='$title')"
    }
}
