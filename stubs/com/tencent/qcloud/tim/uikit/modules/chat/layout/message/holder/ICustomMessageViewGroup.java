// Stand-in for TUIKit's ICustomMessageViewGroup (not served): the bubble a custom message is drawn in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
