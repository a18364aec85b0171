/*
 * Declares the callback that passes a diary outcome as a plain status string.
 */
package app.ui.common.widget

/**
 * Told when a diary was saved ("add") or deleted ("delete").
 */
interface DiaryResultListener {
    fun onResult(status: String)
}
