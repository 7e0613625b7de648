/*
 * Drives a chat list whose row type comes from each message's style. It creates holders through
 * ChatMessageViewHolder.create and links each one back to this adapter so time labels can compare
 * with the previous message.
 */
package app.message.holder

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.database.entity.Message
import com.chad.library.adapter.base.module.LoadMoreModule

open class ChatMessageAdapter(layoutResId: Int) :
    BaseQuickAdapter<Message, ChatMessageViewHolder>(layoutResId),
    LoadMoreModule {
    var loadingEnabled = true
    override fun convert(holder: ChatMessageViewHolder, item: Message) {
        holder.bindTime(item, holder.layoutPosition)
    }

    /**
     * A null style falls back to 1, which create maps to the plain MessageViewHolder.
     */
    override fun getDefItemViewType(position: Int): Int = getItem(position).style ?: 1

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder =
        ChatMessageViewHolder.create(parent, this, viewType).apply {
            setAdapter(this@ChatMessageAdapter)
        }

    /**
     * Acts only when loading was switched off: it turns the flag on and redraws row 0.
     */
    fun showLoading() {
        if(loadingEnabled){
            return
        }
        loadingEnabled = true
        notifyItemChanged(0)
    }
}
