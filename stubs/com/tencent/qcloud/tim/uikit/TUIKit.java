// Stand-in for TUIKit (the old Tencent IM UI kit, com.tencent.qcloud.tim.uikit, not served): the kit's
// entry point. The IM work is handed on to the served IM SDK (V2TIMManager).
package com.tencent.qcloud.tim.uikit;

import android.app.Application;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static Context sAppContext;
    private static final List<IMEventListener> sListeners = new CopyOnWriteArrayList<>();

    /** Starts the IM SDK and passes its new messages and connection events to the IMEventListeners. */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppId, new V2TIMSDKConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (IMEventListener l : sListeners) l.onForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener l : sListeners) l.onUserSigExpired();
            }

            @Override
            public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(info.getNickName());
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                for (IMEventListener l : sListeners) l.onNewMessage(msg);
            }
        });
    }

    /** Each listener is kept once, however often it is added. */
    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) sListeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }

    public static void logout(final IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                TUIKitConfigs.getConfigs().getGeneralConfig().setUserNickname(null);
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        });
    }

    /** The context given to init; before init, the running application's. */
    public static Context getAppContext() {
        if (sAppContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) sAppContext = app;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return sAppContext;
    }
}
