package app.im.config;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The kit's settings for TUIKit.init: the shared configs, whose user is the IM SDK's login user.
 */
public class TuiKitConfigBuilder {

    public TUIKitConfigs build() {
        return TUIKitConfigs.getConfigs();
    }
}
