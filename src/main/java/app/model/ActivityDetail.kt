/*
 * Serializable record of one activity entry tied to a parent through parentId. isCollect is its
 * only mutable field.
 */
package app.model

import java.io.Serializable

data class ActivityDetail(val parentId: Int, val id: Int, val title: String, val content: String, val imageString: String, var isCollect: Boolean): Serializable {

    override fun toString(): String {
        return "SunnyActivitiesDetails(parentId=$parentId, id=$id, title='$title', content='$content', " +
                "imageString='$imageString', isCollect=$isCollect)"
    }
}
