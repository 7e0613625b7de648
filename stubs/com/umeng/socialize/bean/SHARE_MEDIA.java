// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app
// shares to, both reached through WeChat.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
