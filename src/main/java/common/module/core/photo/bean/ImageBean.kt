package common.module.core.photo.bean

/** One picture of the album: its file path and its kind. */
class ImageBean(val url: String, val type: Int)
