// Stand-in for TUIKit's ITitleBarLayout (not served): where a title goes on the title bar.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }
}
