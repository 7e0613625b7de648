// Stand-in for TUIKit's FriendProfileLayout (not served): a friend's (or a chat peer's) avatar, name and id, with
// buttons to chat and to delete the friend through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.Collections;
import java.util.List;

public class FriendProfileLayout extends LinearLayout {
    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        void onDeleteFriendClick(String id);
    }

    private final TitleBarLayout titleBar;
    private final ImageView avatar;
    private final TextView name;
    private final TextView account;
    private ContactItemBean contact;
    private OnButtonClickListener listener;

    public FriendProfileLayout(Context context) {
        this(context, null);
    }

    public FriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleBar = new TitleBarLayout(context);
        titleBar.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatar = new ImageView(context);
        avatar.setBackgroundColor(Color.LTGRAY);
        LayoutParams lp = new LayoutParams(ScreenUtil.dp2px(64), ScreenUtil.dp2px(64));
        lp.topMargin = ScreenUtil.dp2px(24);
        addView(avatar, lp);
        name = new TextView(context);
        name.setTextSize(18);
        name.setTextColor(Color.BLACK);
        addView(name);
        account = new TextView(context);
        addView(account);
        Button chat = new Button(context);
        chat.setText("发送消息");
        chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && contact != null) listener.onStartConversationClick(contact);
            }
        });
        addView(chat, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button delete = new Button(context);
        delete.setText("删除好友");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend();
            }
        });
        addView(delete, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** data is the ContactItemBean of the friend shown, or the ChatInfo of a one-to-one chat with them. */
    public void initData(Object data) {
        if (data instanceof ChatInfo) {
            // A chat peer becomes a bean with only its id and chat name, so the avatar load gets
            // no address; TUIKit's own layout looks the user's profile up through the IM SDK
            // instead.
            contact = new ContactItemBean();
            contact.setId(((ChatInfo) data).getId());
            contact.setRemark(((ChatInfo) data).getChatName());
        } else if (data instanceof ContactItemBean) {
            contact = (ContactItemBean) data;
        } else {
            // Any other kind of data is ignored and the view keeps what it showed, whereas
            // TUIKit's own layout also accepts friend applications here.
            return;
        }
        titleBar.setTitle(contact.displayName(), ITitleBarLayout.POSITION.MIDDLE);
        name.setText(contact.displayName());
        account.setText("ID: " + contact.getId());
        Glide.with(avatar).load(contact.getAvatarurl()).into(avatar);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private void deleteFriend() {
        if (contact == null) return;
        V2TIMManager.getFriendshipManager().deleteFromFriendList(Collections.singletonList(contact.getId()),
                V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> results) {
                        if (listener != null) listener.onDeleteFriendClick(contact.getId());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }
                });
    }
}
