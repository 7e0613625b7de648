// Stand-in for TUIKit's TUIKitConfigs and GeneralConfig (not served): the logged-in user as the kit
// knows it; the user id is the IM SDK's login user.
package com.tencent.qcloud.tim.uikit.config;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;

public class TUIKitConfigs {
    private static final TUIKitConfigs sConfigs = new TUIKitConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        private String userNickname;

        public String getUserId() {
            return V2TIMManager.getInstance().getLoginUser();
        }

        /** The nickname the IM server last reported for this user, else the user id. */
        public String getUserNickname() {
            return TextUtils.isEmpty(userNickname) ? getUserId() : userNickname;
        }

        public void setUserNickname(String userNickname) {
            this.userNickname = userNickname;
        }
    }
}
