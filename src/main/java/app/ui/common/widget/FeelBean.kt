/*
 * Pairs a drawable id with a name; the pickers show the icon above the name.
 */
package app.ui.common.widget

class FeelBean(val icon: Int, val name: String)
