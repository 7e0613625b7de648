/*
 * Binds expert rows: avatar, name and score, plus a video button whose look and clickability
 * depend on a JSON array of video URLs in each item. Taps on the chat area go to the adapter's
 * child-click listener, while taps on the video area open a player with the first URL.
 */
package app.house.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.entity.vo.house.ExpertData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder

class ExpertAgentAdapter :
    BaseQuickAdapter<ExpertData, BaseViewHolder>(R.layout.item_expert_agent){
    init {
        addChildClickViewIds(R.id.rlChat)
    }
    /**
     * Subclassing TypeToken keeps the ArrayList<String> type argument, so Gson can build the list.
     */
    class VideoListTypeToken : TypeToken<ArrayList<String>>()
    override fun convert(holder: BaseViewHolder, item: ExpertData) {
        holder.getView<ImageView>(R.id.imAgentIcon).loadImageWithPlaceholder(
            context,
            item.avatar,
            R.drawable.ic_details_bottom_agent
        )
        holder.setText(R.id.tvName, item.user_name)
        holder.setText(R.id.tvScore, item.score)
        try {
            val tvVideo = holder.getView<TextView>(R.id.tvVideo)
            // Every bind starts from the disabled grey look, since holders are reused. An absent
            // or empty video_url, or any exception below, leaves it that way.
            tvVideo.isEnabled = false
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(
                context.getDrawable(R.drawable.ic_video_grey),
                null,
                null,
                null
            )
            tvVideo.setTextColor(context.getColorCompat(R.color.color_cc))
            if (item.video_url != null && !item.video_url.isEmpty()) {
                val videos: ArrayList<String> =
                    Gson().fromJson<ArrayList<String>>(item.video_url, VideoListTypeToken().type)
                // A parsed array such as [] disables the button, while an array with one or more
                // URLs enables it in green.
                tvVideo.isEnabled = !videos.isEmpty()
                tvVideo.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(if (tvVideo.isEnabled) R.drawable.ic_video_green else R.drawable.ic_video_grey),
                    null,
                    null,
                    null
                )
                tvVideo.setTextColor(context.getColorCompat(if (tvVideo.isEnabled) R.color.color_cm else R.color.color_cc))

                val llVideo = holder.getView<RelativeLayout>(R.id.rlVideo)

                // The enabled state is read at tap time, and only videos[0] is played, with a
                // fixed title.
                llVideo.setOnClickListener{
                    if (tvVideo.isEnabled) {
                        val intent = Intent(context, VideoViewActivity::class.java)
                        intent.putExtra("uri", videos.get(0))
                        intent.putExtra("title", "讲盘视频")
                        context.startActivity(intent)
                    }
                }
            }

        } catch (e: Exception) {

        }
    }
}
