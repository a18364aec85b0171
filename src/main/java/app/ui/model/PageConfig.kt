/*
 * Plain mutable holder of page, paging and label values, each with a default.
 */
package app.ui.model

class PageConfig(
    var pageIndex: Int = 0,
    var title: String = "",
    var subtitle: String = "",
    var isSelected: Boolean = false,
    var pageCount: Int = 0,
    var pageSize: Int = 0,
    var index: Int = 0,
    var tags: MutableList<String>? = null
)
