/*
 * Runs the login screen: it checks the typed or demo credentials, posts them to the login endpoint
 * under the configured base URL, and sends the user on according to the server's answer. A button
 * click passes the agreement checkbox and the location check, then goes through attemptLogin,
 * saveBaseUrl and requestLogin, whose success callback reads statusCode and the result's status
 * field. On "pass" it stores the token and profile in preferences and calls onLoginSuccess, which
 * rebinds the push account and opens the main tab screen unless face collection was requested. On
 * "verify" it hands the credentials to VerifyActivity, and each callback starts by dismissing the
 * loading dialog shown before the request.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dalmevio.mse.activity.qj.face.FaceV4Activity;
import com.dalmevio.mse.activity.qj.web.WebViewActivity;
import com.dalmevio.mse.api.UrlConfig;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.LoginResultEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import app.dialog.PrefsStore;
import app.model.WebViewData;
import app.common.im.helper.FaceStatusReporter;
import app.file.TextUtils2;
import app.util2.EntityJsonParser;
import app.util.ToastUtils;
import app.util2.BaseUriUtil;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.util2.ZqVrHelper;
import app.util2.DeviceId;
import app.util2.HashUtils;
import app.chart.widget.DialogsKt;
import app.feature.base.presenter.callback.LoginCallback;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements LoginCallback {
    /**
     * Read from the "isFace" extra. When true, onKeyDown swallows the back key.
     */
    public boolean isFromFace;
    /**
     * Read from the "collectFace" extra. When true, a successful login opens FaceV4Activity
     * instead of MainTabActivity.
     */
    public boolean collectFace;
    @InjectView(R.id.ll_logo)
    public LinearLayout llLogo;
    @InjectView(R.id.tv_app_version)
    public TextView tvAppVersion;
    @InjectView(R.id.et_username)
    public EditText etUsername;
    @InjectView(R.id.et_companyCode)
    public EditText etCompanyCode;
    @InjectView(R.id.et_password)
    public EditText etPassword;
    @InjectView(R.id.login_btn_commit)
    public Button loginBtnCommit;
    @InjectView(R.id.experience)
    public Button experience;
    @InjectView(R.id.cbSelect)
    public LinearLayout cbSelect;
    @InjectView(R.id.checkbox)
    public CheckBox checkbox;
    @InjectView(R.id.tvPrivacy)
    public TextView tvPrivacy;
    @InjectView(R.id.tvAgreement)
    public TextView tvAgreement;
    @InjectView(R.id.bt_wxlogin)
    public LinearLayout bt_wxlogin;
    private String TAG = "LoginActivity";
    private UrlManager urlManager6;
    private Handler handler;
    /**
     * Captured by attemptLogin and read later for the request parameters and the verify intent.
     * They hold the last attempt's values, including the demo credentials after an experience
     * login.
     */
    private String companyCode, username, password;
    private DeviceId deviceHelper;
    /**
     * Brand and model joined by one space, e.g. brand "X" and model "Y" give "X Y". Sent as
     * phone_type to the verify screen.
     */
    private String deviceModel;
    private LoginResultEntity loginResult;
    private IWXAPI wxApi;
    private SendAuth.Req wxAuthRequest;
    /**
     * Copied from the parsed login result just before onLoginSuccess, which reads them for the
     * face-status record and the push binding.
     */
    private String userId, userName, headImage;
    private String pendingToken;
    /**
     * requestWindowFeature has to run before setContentView, and injection has to follow
     * setContentView so the ids resolve. initData uses the injected etUsername and tvAppVersion,
     * so it must come after ButterKnife.inject.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdd(true);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        if (intent!=null){
            // Both extras default to false when they are absent.
            isFromFace = intent.getBooleanExtra("isFace", false);
            collectFace = intent.getBooleanExtra("collectFace", false);
        }
        initData();
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WX_APP_ID");
        wxAuthRequest = new SendAuth.Req();
        loginBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes ahead only when the agreement box is ticked and checkLocationEnabled
                // returns true. An unticked box shows a toast and nothing is sent.
                if (checkbox.isChecked()){
                    if (checkLocationEnabled()){
                        attemptLogin(false);
                    }
                }else {
                    ToastUtil.toastShortMessage("请阅读并勾选示例SaaS用户协议和隐私政策");
                }
            }
        });
        experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isChecked()){
                    if (checkLocationEnabled()){
                        // The experience flag is stored before the request, so it stays set even
                        // if the demo login then fails.
                        PrefsStore.putBoolean("experience",true);
                        attemptLogin(true);
                    }
                }else {
                    ToastUtil.toastShortMessage("请阅读并勾选示例SaaS用户协议和隐私政策");
                }

            }
        });
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets a tap anywhere on the row flip the checkbox, not only a tap on the box
                // itself.
                checkbox.setChecked(!checkbox.isChecked());
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startToWebView(LoginActivity.this,new WebViewData("https://docs.example/home.html#/hotspeedprivacy","隐私政策",false,false));
            }
        });
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startToWebView(LoginActivity.this,new WebViewData("https://docs.example/home.html#/hotspeeduser","用户协议",false,false));
            }
        });

    }

    /**
     * Checks in a fixed order: company code, then username, then password. The first empty value
     * shows its toast and returns before the loading dialog appears. The company code comes from
     * UrlConfig, not from the etCompanyCode field.
     */
    private void attemptLogin(boolean experience) {

        username = etUsername.getText().toString();
        password = etPassword.getText().toString();
        companyCode = UrlConfig.Companion.getCompanyCode();

        // Demo mode replaces whatever was typed with fixed credentials, so the typed values are
        // ignored.
        if (experience){
            username = "15500000000";
            password = "DEMO_PASSWORD";
        }
        if (TextUtils2.isEmpty(companyCode)) {
            Toast.makeText(this, getString(R.string.companycodeempty),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils2.isEmpty(username)) {
            Toast.makeText(this, getString(R.string.usernameempty),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils2.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.passwordempty),
                    Toast.LENGTH_SHORT).show();
            return;
        }


        // Shown only after all three checks pass. The request callbacks dismiss it.
        loadingDialog.show();
        saveBaseUrl();
    }

    /**
     * 保存服务器地址到sharepreferences
     */
    private void saveBaseUrl() {
        // Writes the configured base URL under both keys with apply, which returns before the
        // write reaches disk. A successful login later overwrites both keys with the base URL the
        // server returns.
        SharedPreferences sp = getSharedPreferences("token", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String baseUrl = UrlConfig.Companion.getBaseUrl();
        editor.putString("baseuri", baseUrl);
        editor.putString("baseuriA", baseUrl);
        editor.apply();

        requestLogin(baseUrl);
    }

    /**
     * 签名
     */
    private String signRequest(String path, String randomNum) {
        // Hashes the path first, appends randomNum and UrlManager.key to that hex digest, then
        // hashes the whole string again. Changing this order changes every signature.
        return HashUtils.sha1Hex(HashUtils
                .sha1Hex(path)
                + randomNum + UrlManager.key);
    }

    private void initData() {
        urlManager6 = new UrlManager(this);
        deviceHelper = new DeviceId(this);
        deviceModel = Build.BRAND + " " + Build.MODEL;

        // 查询用户名
        SharedPreferences logininfo = getSharedPreferences("logininfo", MODE_PRIVATE);
        // Prefills the username saved by the last successful login. When nothing was saved, the
        // field keeps its layout text.
        String username = logininfo.getString("username", "");
        if (!TextUtils2.isEmpty(username)) {
            etUsername.setText(username);
        }
        //get version
        PackageManager mPackageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPackageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A NameNotFoundException leaves packageInfo null, and the version label keeps its layout
        // text.
        if (packageInfo != null) {
            tvAppVersion.setText(String.format(getString(R.string.app_version), packageInfo.versionName));
        }
    }

    private void requestLogin(String baseuri) {
        final String time_stamp = System.currentTimeMillis() / 1000 + "";
        try {
            BaseRequest2 httpManager = HttpClient.getInstance();
            SuccessCallback successCallback = new SuccessCallback() {
                @Override
                public void success(String result) {
                    // Dismissed first, so every branch below, early returns included, leaves the
                    // dialog closed.
                    loadingDialog.dismiss();
                    if (result == null) {
                        return;
                    }
                    // Only responses that ResponseHandler accepts are parsed. Any other response
                    // just closes the dialog.
                    if (ResponseHandler.handleResponse(LoginActivity.this, result)) {
                        try {
                            JSONObject response = new JSONObject(result);
                            int code = response.getInt("statusCode");
                            // Any statusCode other than 1000 shows the server's message field as a
                            // long toast.
                            if (code == 1000) {
                                JSONObject jResult = response.optJSONObject("result");
                                String arrearsTips = jResult.optString("arrearsTips", "");
                                // A non-empty arrears tip stops the login here. The dialog's
                                // callback finishes this screen, and no token is stored.
                                if (!TextUtils.isEmpty(arrearsTips)) {
                                    DialogsKt.showArrearsDialog(LoginActivity.this, arrearsTips, () -> {
                                        finish();
                                        return null;
                                    });
                                    return;
                                }
                                //处理处理跳转页面
                                String message = jResult.optString("status","");
                                // Only "pass" and "verify" lead anywhere. Any other status, or
                                // none, just closes the dialog.
                                if (!TextUtils.isEmpty(message) &&message.equals("pass")){
                                    loginResult = EntityJsonParser.parseLoginResult(LoginActivity.this, result);
                                    // The username saved here is the one initData prefills on the
                                    // next visit.
                                    SharedPreferences sp = getSharedPreferences("logininfo", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("username", username);
                                    editor.commit();
                                    // 保存token和用户信息
                                    SharedPreferences sp2 = getSharedPreferences("token", MODE_PRIVATE);
                                    editor = sp2.edit();
                                    editor.putString("token",loginResult.getToken());
                                    editor.putString("tokenA",loginResult.getToken());
                                    editor.putString("imKey",loginResult.getImAppKey());
                                    editor.putString("imUser",loginResult.getImUser());
                                    editor.putString("username",loginResult.getUsername());
                                    // Concatenating with an empty string turns the value into
                                    // text, e.g. 42 becomes "42". operatingMode below is converted
                                    // the same way.
                                    editor.putString("fromId",loginResult.getUserId()+"");
                                    editor.putString("head_image",loginResult.getHeadImage());
                                    editor.putString("deptname",loginResult.getDeptname());
                                    editor.putString("deptId",loginResult.getDeptId());
                                    editor.putString("city",loginResult.getCity());
                                    editor.putString("brand",loginResult.getBrand());
                                    editor.putString("tel",loginResult.getTel());
                                    editor.putString("operatingMode",loginResult.getOperatingMode()+"");
                                    editor.putString("operatingModeName",loginResult.getOperatingModeName());
                                    editor.putString("baseuri", loginResult.getBaseUrl());
                                    editor.putString("baseuriA", loginResult.getBaseUrl());
                                    editor.putString("baseuriB", "");
                                    editor.commit();
                                    // A lock time of zero keeps the current Global.LOCK_TIME.
                                    if (loginResult.getLockTime() !=0){
                                        Global.LOCK_TIME = loginResult.getLockTime();
                                    }
                                    // These must be set before onLoginSuccess, which reads them.
                                    userId = loginResult.getUserId()+"";
                                    userName = loginResult.getUsername();
                                    headImage = loginResult.getHeadImage();
                                    loadTokenPrefs();
                                    String prefsName = BaseUriUtil.encodeToUnicode(primaryBaseUri);
                                    getSharedPreferences(prefsName,MODE_PRIVATE);
                                    onLoginSuccess(loginResult);

                                    // With collectFace set, onLoginSuccess skips the main screen.
                                    // This branch opens FaceV4Activity with the user id, goMain
                                    // set to true and the flag, then finishes.
                                    if (collectFace){
                                        Intent intent = new Intent(LoginActivity.this, FaceV4Activity.class);
                                        intent.putExtra("userId",userId);
                                        intent.putExtra("goMain",true);
                                        intent.putExtra("collectFace",collectFace);
                                        startActivity(intent);
                                        finish();
                                    }

                                }else if (!TextUtils.isEmpty(message) &&message.equals("verify")){
                                    //跳转验证页面
                                    loadingDialog.dismiss();
                                    Intent intent = new Intent(LoginActivity.this,VerifyActivity.class);
                                    // A null device id is replaced by a single space before it
                                    // goes into the intent.
                                    String deviceId = deviceHelper.getDeviceId2();
                                    if (deviceId == null) {
                                        deviceId = " ";
                                    }
                                    intent.putExtra("username",username);
                                    intent.putExtra("server_code",companyCode);
                                    intent.putExtra("pass_word",password);
                                    intent.putExtra("device_id",deviceId);
                                    // phone_type carries the brand and model. The deviceModel
                                    // extra carries urlManager6.getAndroidVersion().
                                    intent.putExtra("phone_type",deviceModel);
                                    intent.putExtra("deviceModel",urlManager6.getAndroidVersion());
                                    startActivity(intent);
                                }else {
                                    loadingDialog.dismiss();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this,
                                        response.getString("message"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Invalid JSON, or a missing statusCode or message, makes org.json
                            // throw here. The raw response text is then shown as a toast.
                            loadingDialog.dismiss();
                            Toast.makeText(LoginActivity.this,
                                    result, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    } else {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void success(InputStream inputStream, long length) {

                }
            };
            FailureCallback failureCallback = new FailureCallback() {
                @Override
                public void fail(String error) {
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(LoginActivity.this, error);
                }
            };
            // Five form fields are sent: company code, account, password, and the two device
            // values from urlManager6.
            Map<String, String> map = new HashMap<String, String>();
            map.put("companyCode", companyCode);
            map.put("account", username);
            map.put("password", password);
            map.put("appCode", urlManager6.getUdId());
            map.put("appPhoneType", urlManager6.getAndroidVersion());
            // The URL is the base URL, a slash and the account-password path, e.g. base "B" and
            // path "P" give "B/P".
            httpManager.enqueueCached(4098, baseuri + "/" + UrlManager.getUseAccountPassword(), map, successCallback, failureCallback, this, true);
        } catch (Exception e) {
            // A failure while building or queuing the request closes the dialog and shows the
            // generic tip string.
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /*从人脸页进入时屏蔽返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key ACTION_DOWN events are consumed while isFromFace is set. Other actions and
        // other keys fall through to the default handling.
        if (isFromFace){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestFailed(String message, int httpCode, String url) {
        // Only closes the dialog; no message is shown.
        loadingDialog.dismiss();
    }

    @Override
    public void onLoginSuccess(Object loginResult) {
        // Relies on userId, userName and headImage, which the success callback sets just before
        // calling this.
        FaceStatusReporter.saveUserInfo(this, userId, userName, headImage);

        // 登陆后，解绑账号并重新绑定，用于更新账号绑定信息
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                PushServiceFactory.getCloudPushService().bindAccount(userId, new CommonCallback() {
                       @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                    }
                });
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failed unbind is routed into onSuccess, so the bind to userId is attempted
                // either way.
                onSuccess(errorMessage);
            }
        });
        ZqVrHelper.Companion.loginVR(userId, this);
        loadingDialog.dismiss();

        // When collectFace is set, the success callback opens the face screen instead. Otherwise
        // the entity is attached only if it is a LoginResultEntity, and finish keeps the back key
        // from returning to login.
        if (!collectFace){
            Intent intent = new Intent(this, MainTabActivity.class);
            if (loginResult instanceof LoginResultEntity){
                intent.putExtra("loginResultEntity", (LoginResultEntity) loginResult);
            }
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabled on every resume, so any disabled state lasts only until the screen returns to
        // the front.
        bt_wxlogin.setEnabled(true);
    }
}
