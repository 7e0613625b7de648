/*
 * Callbacks for selecting and moving items, which report list positions as Int indices.
 */
package app.garledex

interface ReplyListener {
    fun onItemSelected(position: Int)
    fun onItemMoved(fromPosition: Int, toPosition: Int)
}
