/*
 * Fixed string keys gathered as static final fields; each value is matched as literal text, so
 * changing one breaks any code or stored data that still uses the old string.
 */
package com.dalmevio.mse.constant;

public class Constants {

    //分享通知
    public static final String SHARE_NOTICE = "share_notice";

    //小蛮球
    public static final String AI_PHONE_BALL = "ai_phone_ball";

    //APP_ID
    public static final String WEBSITE_APPLICATION_ID = "com.taizhou.yzf";

    //快速人脸识别
    public static final String QUICK_FACE = "quick_face";

    //切换界面方向推送消息
    public static final String ORIENT_PUSH = "orient_push";

    //数据保管-价格走势是否需要验证
    public static final String DATA_DISK_IF_VERIFY = "data_disk_if_verify";

    //强制升级提醒
    public static final String FORCE_REMIND = "force_remind";
}
