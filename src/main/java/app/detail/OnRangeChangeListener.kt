/*
 * Callback that receives a range as an integer min and max.
 */
package app.detail

interface OnRangeChangeListener {
	fun onRangeChanged(min: Int, max: Int)
}
