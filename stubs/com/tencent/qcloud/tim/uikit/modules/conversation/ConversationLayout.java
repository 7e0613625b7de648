// Stand-in for TUIKit's ConversationLayout (not served), with the app's notification bar: a title
// bar over the conversation list; the list comes from the IM SDK through ConversationManagerKit.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final TextView notificationBar;
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        titleBar.getRightTitle().setVisibility(GONE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        notificationBar = new TextView(context);
        notificationBar.setText("消息通知未开启，点击开启");
        notificationBar.setTextColor(Color.parseColor("#FF8C00"));
        notificationBar.setBackgroundColor(Color.parseColor("#FFF5E6"));
        int pad = ScreenUtil.dp2px(10);
        notificationBar.setPadding(pad, pad, pad, pad);
        notificationBar.setVisibility(GONE);
        notificationBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        addView(notificationBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        conversationList = new ConversationListLayout(context);
        addView(conversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows the title and loads the conversations; they reload when the IM SDK reports a change. */
    public void initDefault() {
        titleBar.setTitle("会话", ITitleBarLayout.POSITION.MIDDLE);
        titleBar.getRightGroup().setVisibility(VISIBLE);
        ConversationManagerKit.getInstance().setChangeListener(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
        load();
    }

    private void load() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                conversationList.setData((List<ConversationInfo>) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }

    /** Shows the bar that leads to the system settings while the app's notifications are off. */
    public void setNotificationStates() {
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        notificationBar.setVisibility(enabled ? GONE : VISIBLE);
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /** Pins the conversation, or unpins a pinned one, and reorders the list. */
    public void setConversationTop(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().setConversationTop(info);
        load();
    }

    public void deleteConversation(int position, ConversationInfo info) {
        ConversationManagerKit.getInstance().deleteConversation(info, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                List<ConversationInfo> items = new ArrayList<>(conversationList.getData());
                items.remove(data);
                conversationList.setData(items);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }
}
