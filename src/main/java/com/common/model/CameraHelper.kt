/*
 * Keeps a watermark's text and current margins; the start values stay fixed so the mark can be put
 * back where it began.
 */
package com.common.model

/**
 * A watermark: its text, and where it sits over the preview (margins in pixels), starting at
 * startLeft/startTop.
 */
class CameraHelper(val text: String, val startLeft: Int, val startTop: Int) {
    var leftMargin = startLeft
        private set
    var topMargin = startTop
        private set

    fun setLeft(left: Int) {
        leftMargin = left
    }

    fun setTop(top: Int) {
        topMargin = top
    }
}
