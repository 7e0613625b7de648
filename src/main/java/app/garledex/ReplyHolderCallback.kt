/*
 * Single bind callback; its ViewHolder parameter is nullable, so implementers must handle null.
 */
package app.garledex

import androidx.recyclerview.widget.RecyclerView

interface ReplyHolderCallback {
    fun bindViewHolder(holder: RecyclerView.ViewHolder?)
}
