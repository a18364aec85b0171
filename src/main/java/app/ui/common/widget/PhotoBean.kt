/*
 * Holds the drawable id of one picture that a diary can carry.
 */
package app.ui.common.widget

class PhotoBean(val resId: Int)
