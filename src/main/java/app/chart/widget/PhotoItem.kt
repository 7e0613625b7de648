/*
 * Photo id, url and optional text, Serializable for passing in a Bundle.
 */
package app.chart.widget

import java.io.Serializable

data class PhotoItem(var id: Int?, var url: String, var data: String? = null) : Serializable
