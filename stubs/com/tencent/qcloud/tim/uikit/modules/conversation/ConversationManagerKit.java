// Stand-in for TUIKit's ConversationManagerKit (not served): the conversation list from the IM SDK,
// with pinned conversations first (the pins are kept in a preferences file) and the unread total.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationManagerKit {
    private static final String MODULE = "ConversationManagerKit";
    private static final String TOP_KEY = "top_conversations";
    private static ConversationManagerKit sInstance;
    private final Map<String, Integer> unread = new HashMap<>();
    private Runnable changeListener;

    public static synchronized ConversationManagerKit getInstance() {
        if (sInstance == null) sInstance = new ConversationManagerKit();
        return sInstance;
    }

    private ConversationManagerKit() {
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> list) {
                changed(list);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> list) {
                changed(list);
            }
        });
    }

    private void changed(List<V2TIMConversation> list) {
        for (V2TIMConversation c : list) unread.put(c.getConversationID(), c.getUnreadCount());
        if (changeListener != null) changeListener.run();
    }

    /** Runs whenever the IM SDK reports a new or changed conversation. */
    void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    /** The callback gets the first 100 conversations, pinned ones first, each part in the SDK's order. */
    void loadConversation(final IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                Set<String> tops = prefs().getStringSet(TOP_KEY, new HashSet<String>());
                List<ConversationInfo> pinned = new ArrayList<>();
                List<ConversationInfo> others = new ArrayList<>();
                unread.clear();
                for (V2TIMConversation c : result.getConversationList()) {
                    unread.put(c.getConversationID(), c.getUnreadCount());
                    ConversationInfo info = new ConversationInfo(c);
                    info.setTop(tops.contains(info.getConversationId()));
                    (info.isTop() ? pinned : others).add(info);
                }
                pinned.addAll(others);
                callback.onSuccess(pinned);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    /** Pins the conversation, or unpins a pinned one. */
    void setConversationTop(ConversationInfo info) {
        Set<String> tops = new HashSet<>(prefs().getStringSet(TOP_KEY, new HashSet<String>()));
        info.setTop(!info.isTop());
        if (info.isTop()) tops.add(info.getConversationId());
        else tops.remove(info.getConversationId());
        prefs().edit().putStringSet(TOP_KEY, tops).apply();
    }

    void deleteConversation(final ConversationInfo info, final IUIKitCallBack callback) {
        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                unread.remove(info.getConversationId());
                callback.onSuccess(info);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(MODULE, code, desc);
            }
        });
    }

    public int getUnreadTotal() {
        int total = 0;
        for (int n : unread.values()) total += n;
        return total;
    }

    private static SharedPreferences prefs() {
        return TUIKit.getAppContext().getSharedPreferences("tuikit_conversations", Context.MODE_PRIVATE);
    }
}
