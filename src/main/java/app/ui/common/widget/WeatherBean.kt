/*
 * Pairs a drawable id with a name for one weather choice, shown as the icon above the name.
 */
package app.ui.common.widget

class WeatherBean(val icon: Int, val name: String)
