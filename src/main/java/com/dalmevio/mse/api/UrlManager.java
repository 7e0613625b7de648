/*
 * Produces the endpoint URLs the app requests. They come as static paths prefixed with the IP
 * value taken from UrlConfig when the class loads, bare relative paths with no host, paths
 * appended to UrlConfig's URL, instance paths on the baseUri read from the "token" preferences in
 * the constructor, and a few fixed absolute addresses. An instance also holds the token and
 * package version. getToken combines these with a hashed device id and the screen width into a
 * query string, which some instance URLs append after "?".
 */
package com.dalmevio.mse.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.dalmevio.mse.EallApplication;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.util2.DeviceId;
import app.util2.HashUtils;
import app.net.volley.NetworkChecker;

/**
 * Module: http请求URL接口 Description: 接口管理类
 */
public class UrlManager {

    private NetworkChecker netWorkUtil;
    private Context mContext;
    private String mVersion;
    private String baseUri;
    /**
     * Read once when the class is initialised, so later changes in UrlConfig do not reach the
     * IP-prefixed methods unless this public field is reassigned.
     */
    public static String IP = UrlConfig.Companion.getIp();
    private String token;

    public static String key = "YOUR_KEY";

    /**
     * Reads the package versionName, baseUri and token once. An instance keeps the values stored
     * at construction, so create a new one after the preferences change.
     */
    public UrlManager(Context context) {
        mContext = context;
        PackageManager pm = context.getPackageManager();

        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package lookup failed, the exception was ignored and mVersion stays null, which
        // getVersion then returns.
        if (pi != null) {
            mVersion = pi.versionName;
        }
        SharedPreferences pref = context.getSharedPreferences("token", context.MODE_PRIVATE);
        baseUri = pref.getString("baseuri", "");
        token = pref.getString("token", "");
    }

    /**
     * Bare path with no leading slash, unlike the slash-prefixed bare paths further down; no base
     * is added here.
     */
    public static String getPasswordAndFingerprint() {
        return "faceRecognition/fingerLoginDecision";
    }

    // ----------------注销-----------------
    public static String getWriteOff() {
        return IP + "/base/authentication/mobileSignIn/cancellation";
    }
    // ---------------------------------------------

    // -----------------登录接口------------
    public static String getQueryLoginMethod(){
        return "authentication/base/authentication/mobile/queryLoginMethod";
    }
    public static String getUseAccountPassword(){
        return "authentication/base/authentication/mobileSignIn/useAccountPassword";
    }
    public static String getUseSMSCode(){
        return "authentication/base/authentication/mobileSignIn/useSMSCode";
    }

    // ------------------------------------------



    public static String getSendKey() {
        return IP + "/houseKey/getKeyStatus";
    }

    // --------------------钥匙相关-------------------------
    /**
     * 获取钥匙预约信息
     */
    public static String getReservationKey() {
        return IP + "/houseKey/keyReservation";
    }



    /**
     * 接收物品
     */
    public static String getReceiveSendKey() {
        return IP + "/houseKey/receiveSendKey";
    }

    /**
     * 归还钥匙
     */
    public static String getBackKey() {
        return IP + "/houseKey/backKey";
    }



    public static String dutyCancle() {
        return IP + "/house/ModifyVipDutyCancle";
    }

    public static String paperCommon() {
        return IP + "/house/ModifyDuty";
    }

    public static String paperGoldVip() {
        return IP + "/house/ModifyDujiaSave";
    }

    public static String paperVip() {
        return IP + "/house/ModifyVipDuty";
    }

    public static String cancelDujia() {
        return IP + "/house/CancelDujia";
    }

    // ---------------------------------------------------------

    /**
     * 获取用户人像图片Uri
     */
    public static String getPeoplePortrait() {
        // Returned without any host or baseUri; the caller supplies the prefix.
        return "/login/peoplePortrait";
    }

    public static String getStartUp() {
        return "/FaceRecognition/startUp";
    }

    /**
     * 获取联系电话列表
     */
    public static String getResourcePhone() {
        return "/data/getResourcePhone";
    }

    /**
     * 获取隐号信息
     */
    public static String getUserHiddenCall() {
        return "/data/getUserHiddenCall";
    }

    /**
     * Unlike the static bare paths around it, this one is an instance method prefixed with
     * baseUri.
     */
    public String getQjHideCallTime() {
        return baseUri + "/data/qjHideCallTime";
    }

    // ---------------------------------------------------------

    public static String getTaoPool() {
        return "/housePool/taoPool";
    }

    public static String getTaoPoints() {
        return "/housePool/taoPoints";
    }

    public static String getPoolList() {
        return "/housePool/poolList";
    }
    // -----------------合作池----------------------

    public static String poolPri() {
        return IP + "/cooperationPool/getPoolPri";
    }

    public static String agreeEnd() {
        return IP + "/cooperationPool/agreeEnd";
    }

    public static String rejectEnd() {
        return IP + "/cooperationPool/rejectEnd";
    }

    // ---------------------------------------------------------

    public String getBaseUrl() {
        // Fixed absolute address, independent of both baseUri and IP.
        return "https://api.service.example:8060/Login/getApi";
    }

    public String getRoomCode() {
        return baseUri + "/data/RoomCode";
    }

    public static String checkFollow() {
        // UrlConfig's URL is concatenated directly with the path; no slash is inserted between
        // them.
        return UrlConfig.Companion.getUrl() + "V1/common/mustFollow";
    }

    public static String checkUpdate() {
        return UrlConfig.Companion.getUrl() + "V1/login/forceUpdate";
    }

    public String getFindData() {
        return baseUri + "/Found/foundList";
    }

    public String foundSave() {
        return baseUri + "/Found/foundSave";
    }

    public String PraiseSave() {
        return baseUri + "/Found/PraiseSave";
    }

    public String PraiseDel() {
        return baseUri + "/Found/PraiseDel";
    }

    public String EvaluateSave() {
        return baseUri + "/Found/EvaluateSave";
    }

    public String EvaluateDel() {
        return baseUri + "/Found/EvaluateDel";
    }

    public String foundDel() {
        return baseUri + "/Found/foundDel";
    }

    public String getDeskTop() {
        return baseUri + "/data/desktop";
    }

    public String getMenu() {
        return baseUri + "/data/menu";
    }

    public String getBaseConfig() {
        return baseUri + "/data/getAllProfileList";
    }

    public String getMeData() {
        return baseUri + "/data/mine";
    }

    public String getDepartment() {
        return baseUri + "/data/getAllDepartmentAndUser";
    }

    public String getArea() {
        return baseUri + "/data/getAllCommunityList";
    }

    public String recordVoiceTime() {
        return baseUri + "/data/durationRecord";
    }

    public String getCustomMenu() {
        return baseUri + "/data/defineMenu";
    }

    public String IMAction() {
        return baseUri + "/data/ImAction";
    }

    public String saveCustomMenu() {
        return baseUri + "/data/defineMenuSave";
    }

    public String getDecision() {
        return baseUri + "/data/getDecision";
    }

    public String faceBackstage() {
        // An instance method, but it builds on the static IP rather than baseUri.
        return IP + "/FaceRecognition/faceBackstage";
    }

    public String Qrcode() {
        return baseUri + "/data/qrCode";
    }

    /**
     * 更新房源图片
     */
    public String getUploadPictures() {
        return baseUri + "/house/imageUploadSave";
    }

    public String getCommunityPictures() {
        return baseUri + "/house/getCommunityImg";
    }

    // 查询隐号额度
    public String getHiddenNum() {
        return baseUri + "/appClient/getHiddenNum";
    }

    // 客源跟进
    public String clientFollowShare() {
        // Appends the getToken query after "?", so the token, version, udid and width travel in
        // the URL itself.
        return baseUri + "/appClient/clientFollowShare?" + getToken();
    }

    // 房源跟进
    public String houseFollowShare() {

        return baseUri + "/appHouse/houseFollowShare?" + getToken();
    }

    // 校验密码
    public String verifyPwd() {
        return baseUri + "/house/verifyPwd";
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Builds the shared query string, recomputing udid and screen width on every call. E.g. token
     * "abc", version "2.1" and a width converting to 360 give
     * "token=abc&b_v=2.1&b_p=android&udid=<hash>&b_w=360". Unlike URLParams.getURLParams, it sends
     * the device fields without checking launch_privacy and takes b_v from the package version.
     */
    public String getToken() {
        StringBuilder builder = new StringBuilder();

        return builder.append("token=")
                .append(token)
                .append("&b_v=").append(mVersion)
                .append("&b_p=android")
                .append("&udid=").append(getUdId())
                .append("&b_w=").append(getScreenWidth(mContext)).toString();
    }

    /**
     * Hashes DeviceId.getDeviceId2 with HashUtils.sha1Hex on each call, the same derivation
     * URLParams uses for udid.
     */
    public String getUdId() {
        DeviceId deviceId = new DeviceId(mContext);
        return HashUtils.sha1Hex(deviceId.getDeviceId2());
    }

    /**
     * Default display width in pixels, converted by DimensionKt.pxToDp; it is static, so callers
     * can use it without an instance.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return DimensionKt.pxToDp(context, width);
    }

    /**
     * Same composition as URLParams.getAndroidVersion, e.g. "Maker P1[Android_13]".
     */
    public String getAndroidVersion() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;

        StringBuilder builder = new StringBuilder();
        if (manufacturer != null) {
            builder.append(Build.MANUFACTURER).append(" ");
        }
        if (model != null) {
            builder.append(model);
        }
        if (version != null) {
            builder.append("[Android_" + version + "]");
        }
        return builder.toString();
    }

    /**
     * Relative path only; unlike most instance URLs here, it does not use baseUri.
     */
    public String getLoginUri() {
        return "/login/login";
    }

    public String getUploadImageUri() {
        return baseUri + "/data/uploadUri";
    }

    public String sendSMScode() {
        return baseUri + "/login/smsLogin";
    }

    public String loginOut() {
        return baseUri + "/login/loginOut";
    }

    public String getEndorserDecision() {
        return baseUri + "/cooperationPool/getEndorserDecision";
    }

    /**
     * Like checkFollow, it is built on UrlConfig's URL rather than on IP or baseUri.
     */
    public static String getContactToken(){
        return UrlConfig.Companion.getUrl() + "V1/common/getAccessToken";
    }

    /**
     * 发送文件
     */
    public String sendHtmlFile(){
        // Fixed task host plus the getToken query; getHtmlFile below uses the same host without
        // it.
        return "https://tasks.service.example/api/sendClientTaskResult" + "?" + getToken();
    }

    /**
     * 获取文件
     */
    public String getHtmlFile(){
        return "https://tasks.service.example/api/getClientTask";
    }

    public String sendImMessage(){
        return baseUri + "/data/sendIm";
    }

    public static String blankScreen() {
        return IP + "/Login/BlankScreen";
    }
}
