// Stand-in for TUIKit's MessageLayout (not served): the chat's messages as bubbles (the user's own on
// the right), custom messages drawn by the app's drawer, sound messages played on a tap, and a
// long-press menu to copy, delete or recall through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageLayout extends MessageLayoutUI {
    public interface OnItemClickListener {
        /** position counts the kit's header row, so the message's index is position - 1. */
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(new Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                holder.bind(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Replaces the shown messages, oldest first. */
    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(Math.max(0, messages.size() - 1));
    }

    public void addMessage(MessageInfo info) {
        messages.add(info);
        getAdapter().notifyItemInserted(messages.size() - 1);
        scrollToPosition(messages.size() - 1);
    }

    /** Redraws a message whose state (such as sending) changed. */
    public void refreshMessage(MessageInfo info) {
        int index = messages.indexOf(info);
        if (index >= 0) getAdapter().notifyItemChanged(index);
    }

    private void removeMessage(MessageInfo info) {
        int index = messages.indexOf(info);
        if (index < 0) return;
        messages.remove(index);
        getAdapter().notifyItemRemoved(index);
    }

    /** The menu for the message at index: copy (text messages), delete, and recall (own messages). */
    public void showItemPopMenu(int index, final MessageInfo info, View anchor) {
        final V2TIMMessage msg = info.getTimMessage();
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        if (msg.isSelf()) menu.getMenu().add(0, 3, 2, "撤回");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", info.getExtra().toString()));
                } else if (item.getItemId() == 2) {
                    V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(msg), removing(info));
                } else {
                    V2TIMManager.getMessageManager().revokeMessage(msg, removing(info));
                }
                return true;
            }
        });
        menu.show();
    }

    private V2TIMCallback removing(final MessageInfo info) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                removeMessage(info);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        };
    }

    private static class Bubble extends FrameLayout implements ICustomMessageViewGroup {
        Bubble(Context context) {
            super(context);
        }

        @Override
        public void addMessageContentView(View view) {
            addView(view);
        }
    }

    private class Holder extends ViewHolder {
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final Bubble bubble;
        final TextView state;

        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            int pad = ScreenUtil.dp2px(8);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            leftAvatar = avatar(context);
            rightAvatar = avatar(context);
            bubble = new Bubble(context);
            bubble.setPadding(pad, pad, pad, pad);
            state = new TextView(context);
            state.setTextColor(Color.GRAY);
            state.setPadding(pad, 0, pad, 0);
            row.addView(leftAvatar);
            row.addView(state);
            row.addView(bubble, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            row.addView(rightAvatar);
        }

        private ImageView avatar(Context context) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundColor(Color.LTGRAY);
            iv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40)));
            return iv;
        }

        void bind(final MessageInfo info) {
            final V2TIMMessage msg = info.getTimMessage();
            boolean self = msg.isSelf();
            ((LinearLayout) itemView).setGravity(self ? Gravity.END : Gravity.START);
            ImageView avatar = self ? rightAvatar : leftAvatar;
            leftAvatar.setVisibility(self ? GONE : VISIBLE);
            rightAvatar.setVisibility(self ? VISIBLE : GONE);
            Glide.with(avatar).load(msg.getFaceUrl()).into(avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onUserIconClick(v, getAdapterPosition() + 1, info);
                }
            });
            state.setText(msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? "!"
                    : msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SENDING ? "…" : "");
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(ScreenUtil.dp2px(6));
            background.setColor(self ? Color.parseColor("#1F7CFF") : Color.WHITE);
            bubble.setBackground(background);
            bubble.removeAllViews();
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(bubble, info);
            }
            // A message that the custom drawer did not fill is shown as the text of getExtra(),
            // images and videos included; sound messages also get their duration. TUIKit instead
            // draws images, videos and files with views of their own.
            if (bubble.getChildCount() == 0) bubble.addMessageContentView(text(info, self));
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) play(msg);
                }
            });
            bubble.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) itemClickListener.onMessageLongClick(v, getAdapterPosition() + 1, info);
                    return true;
                }
            });
        }

        private TextView text(MessageInfo info, boolean self) {
            TextView tv = new TextView(bubble.getContext());
            tv.setTextSize(chatContextFontSize);
            tv.setTextColor(self ? rightChatContentFontColor : leftChatContentFontColor);
            String s = info.getExtra().toString();
            if (info.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                s += " " + info.getTimMessage().getSoundElem().getDuration() + "\"";
            }
            tv.setText(s);
            return tv;
        }

        private void play(V2TIMMessage msg) {
            msg.getSoundElem().getUrl(new V2TIMValueCallback<String>() {
                @Override
                public void onSuccess(String url) {
                    AudioPlayer.getInstance().startPlay(url, null);
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastShortMessage(desc);
                }
            });
        }
    }
}
