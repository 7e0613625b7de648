/*
 * Callback that reports a selection flag and an optional selected index.
 */
package app.ui.district.select

interface SelectionCallback {
    fun onSelected(selected:Boolean,selectIndex:Int?)
}
