// Stand-in for TUIKit's ConversationListLayout (not served): the conversation rows (avatar, title,
// last message, time, unread count) in a RecyclerView.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    private final List<ConversationInfo> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private int topTextSize = 16;
    private int bottomTextSize = 13;
    private int dateTextSize = 12;
    private int avatarRadius = 5;
    private boolean unreadDotDisabled;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    void setData(List<ConversationInfo> data) {
        items.clear();
        items.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    List<ConversationInfo> getData() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setItemTopTextSize(int sp) {
        topTextSize = sp;
    }

    public void setItemBottomTextSize(int sp) {
        bottomTextSize = sp;
    }

    public void setItemDateTextSize(int sp) {
        dateTextSize = sp;
    }

    /** In dp. */
    public void setItemAvatarRadius(int dp) {
        avatarRadius = dp;
    }

    /** true hides the unread counts. */
    public void disableItemUnreadDot(boolean disable) {
        unreadDotDisabled = disable;
    }

    private class Holder extends ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView message;
        final TextView time;
        final TextView unread;

        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int pad = ScreenUtil.dp2px(12);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            avatar = new ImageView(context);
            avatar.setBackgroundColor(Color.LTGRAY);
            row.addView(avatar, new LinearLayout.LayoutParams(ScreenUtil.dp2px(44), ScreenUtil.dp2px(44)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = line(context, Color.BLACK);
            message = line(context, Color.GRAY);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            time = line(context, Color.GRAY);
            unread = line(context, Color.WHITE);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(ScreenUtil.dp2px(9));
            unread.setBackground(badge);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            right.addView(time);
            right.addView(unread);
            row.addView(right);
        }

        private TextView line(Context context, int color) {
            TextView tv = new TextView(context);
            tv.setTextColor(color);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            return tv;
        }

        void bind(final ConversationInfo info) {
            itemView.setBackgroundColor(info.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
            Glide.with(avatar).load(info.getIconUrl())
                    .transform(new RoundedCorners(Math.max(1, ScreenUtil.dp2px(avatarRadius)))).into(avatar);
            title.setTextSize(topTextSize);
            title.setText(info.getTitle());
            message.setTextSize(bottomTextSize);
            message.setText(info.getLastMessage());
            time.setTextSize(dateTextSize);
            time.setText(info.getLastMessageTime() == 0 ? "" : DateTimeUtil.getTimeFormatText(new Date(info.getLastMessageTime() * 1000)));
            unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
            unread.setVisibility(unreadDotDisabled || info.getUnRead() == 0 ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition(), info);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) longClickListener.OnItemLongClick(v, getAdapterPosition(), info);
                    return true;
                }
            });
        }
    }
}
