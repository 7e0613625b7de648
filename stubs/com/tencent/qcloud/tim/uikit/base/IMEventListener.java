// Stand-in for TUIKit's IMEventListener (not served): the IM events TUIKit passes on; each does
// nothing unless the app overrides it.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }
}
