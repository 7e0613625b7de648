/*
 * Completes a login by sending a four-digit SMS code together with the account, company code and
 * password passed in by the previous screen. A button click posts the request. The success
 * callback forwards the raw response to a Handler as message 1. The handler checks the status code
 * and parses a LoginResultEntity. If arrears tips are present, a dialog closes the screen.
 * Otherwise login and token data go to preferences, and on status "pass" the user's identity is
 * stored, onLoginSuccess runs and either face capture or the main tabs open. onLoginSuccess saves
 * user info, logs into the VR helper and rebinds the push account to the user id.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dalmevio.mse.activity.qj.face.FaceV4Activity;
import com.dalmevio.mse.api.UrlConfig;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.LoginResultEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.common.im.helper.FaceStatusReporter;
import app.feature.base.presenter.callback.LoginCallback;
import app.util2.BaseUriUtil;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.HashUtils;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.ZqVrHelper;
import app.chart.widget.DialogsKt;
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements LoginCallback; onLoginSuccess is called directly from the handler below.
 */
public class VerifyActivity extends BaseActivity implements LoginCallback {
    @InjectView(R.id.bt_resend)
    public Button btResend;
    @InjectView(R.id.et_verify)
    public EditText etVerify;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Copied from the login result's people-image flag; decides whether face capture opens before
     * the main screen.
     */
    public boolean faceCollectRequired;
    /**
     * The account typed on the previous screen, from the "username" extra. It is not the display
     * name that the server returns later.
     */
    private String account;
    private String companyCode;
    private String password;
    private String deviceId;
    private String timestamp;
    private String phoneType;
    private String deviceModel;
    private Handler handler;
    /**
     * Set by the handler once a response with status code 1000 has been parsed; read by every step
     * after it.
     */
    private LoginResultEntity loginResult;
    private String userId;
    private String userName;
    private String headImage;

    public UrlManager urlManager;

    /**
     * Static accessors over private fields, used by the handler and the click listener through
     * VerifyActivity.this.
     */
    public static LoginResultEntity getLoginResult(VerifyActivity verifyActivity) {
        return verifyActivity.loginResult;
    }

    public static LoginResultEntity setLoginResult(VerifyActivity verifyActivity, LoginResultEntity loginResultEntity) {
        verifyActivity.loginResult = loginResultEntity;
        return loginResultEntity;
    }

    public static String getAccount(VerifyActivity verifyActivity) {
        return verifyActivity.account;
    }

    public static String getCompanyCode(VerifyActivity verifyActivity) {
        return verifyActivity.companyCode;
    }

    public static String getUserId(VerifyActivity verifyActivity) {
        return verifyActivity.userId;
    }

    public static String setUserId(VerifyActivity verifyActivity, String userId) {
        verifyActivity.userId = userId;
        return userId;
    }

    public static String getUserName(VerifyActivity verifyActivity) {
        return verifyActivity.userName;
    }

    public static String setUserName(VerifyActivity verifyActivity, String userName) {
        verifyActivity.userName = userName;
        return userName;
    }

    public static String getHeadImage(VerifyActivity verifyActivity) {
        return verifyActivity.headImage;
    }

    public static String setHeadImage(VerifyActivity verifyActivity, String headImage) {
        verifyActivity.headImage = headImage;
        return headImage;
    }

    public static String setTimestamp(VerifyActivity verifyActivity, String timestamp) {
        verifyActivity.timestamp = timestamp;
        return timestamp;
    }

    public static Handler getHandler(VerifyActivity verifyActivity) {
        return verifyActivity.handler;
    }

    public static String getPassword(VerifyActivity verifyActivity) {
        return verifyActivity.password;
    }

    /**
     * Hashes twice with HashUtils.sha1Hex: first the path alone, then that hex string followed by
     * randomNum and UrlManager.key.
     */
    private String signRequest(String path, String randomNum) {
        return HashUtils.sha1Hex(HashUtils.sha1Hex(path) + randomNum + UrlManager.key);
    }

    /**
     * Builds urlManager, which the request later uses for appCode and appPhoneType, and copies the
     * login inputs from the launching intent.
     */
    private void readIntentExtras() {
        this.urlManager = new UrlManager(this);
        this.account = getIntent().getStringExtra("username");
        this.companyCode = getIntent().getStringExtra("server_code");
        this.password = getIntent().getStringExtra("pass_word");
        this.deviceId = getIntent().getStringExtra("device_id");
        this.phoneType = getIntent().getStringExtra("phone_type");
        this.deviceModel = getIntent().getStringExtra("deviceModel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.inject(this);
        initTitleBar(getString(R.string.sms_code));
        readIntentExtras();
        // Created in onCreate with the no-argument constructor, so it binds to the main looper and
        // handleMessage runs on the UI thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 0:
                        VerifyActivity.this.loadingDialog.dismiss();
                        return;
                    // Message 1 carries the response string from the request's success callback.
                    case 1:
                        VerifyActivity.this.loadingDialog.dismiss();
                        String response = (String) message.obj;
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            // getInt throws JSONException when statusCode is missing; the catch
                            // below only prints it. Any code other than 1000 shows the server's
                            // message and leaves the user on this screen.
                            if (jSONObject.getInt("statusCode") != 1000) {
                                Toast.makeText(VerifyActivity.this, jSONObject.getString("message"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            VerifyActivity.this.loginResult = EntityJsonParser.parseLoginResult(VerifyActivity.this, response);

                            // Arrears tips win over everything else. Nothing is saved, and the
                            // dialog's callback closes this screen.
                            if (!TextUtils.isEmpty(VerifyActivity.this.getLoginResult(VerifyActivity.this).getArrearsTips())) {
                                VerifyActivity activity = VerifyActivity.this;
                                DialogsKt.showArrearsDialog(activity, VerifyActivity.this.loginResult.getArrearsTips(), () -> {
                                    VerifyActivity.this.finish();
                                    return null;
                                });
                            }else {
                                // "logininfo" keeps what the user typed (account and company
                                // code), and commit writes it synchronously.
                                SharedPreferences sharedPreferences = VerifyActivity.this.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
                                android.content.SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putString("username", VerifyActivity.this.getAccount(VerifyActivity.this));
                                edit.putString("companycode", VerifyActivity.this.getCompanyCode(VerifyActivity.this));
                                edit.commit();
                                android.content.SharedPreferences.Editor edit2 = VerifyActivity.this.getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                                // The same token is stored under both "token" and "tokenA".
                                // Likewise the department id goes under "dept_id" and "deptId",
                                // and the base URL under "baseuri" and "baseuriA".
                                edit2.putString("token", VerifyActivity.this.getLoginResult(VerifyActivity.this).getToken());
                                edit2.putString("tokenA", VerifyActivity.this.getLoginResult(VerifyActivity.this).getToken());
                                edit2.putString("imKey", VerifyActivity.this.getLoginResult(VerifyActivity.this).getImAppKey());
                                edit2.putString("imUser", VerifyActivity.this.getLoginResult(VerifyActivity.this).getImUser());
                                edit2.putString("dept_id", VerifyActivity.this.getLoginResult(VerifyActivity.this).getDeptId());
                                edit2.putString("deptId", VerifyActivity.this.getLoginResult(VerifyActivity.this).getDeptId());
                                edit2.putString("deptname", VerifyActivity.this.getLoginResult(VerifyActivity.this).getDeptname());
                                edit2.putString("city", VerifyActivity.this.getLoginResult(VerifyActivity.this).getCity());
                                edit2.putString("brand", VerifyActivity.this.getLoginResult(VerifyActivity.this).getBrand());
                                edit2.putString("tel", VerifyActivity.this.getLoginResult(VerifyActivity.this).getTel());
                                // The operating mode is stored as its string form, since this file
                                // holds only strings here.
                                edit2.putString("operatingMode", String.valueOf(VerifyActivity.this.getLoginResult(VerifyActivity.this).getOperatingMode()));
                                edit2.putString("operatingModeName",VerifyActivity.this.getLoginResult(VerifyActivity.this).getOperatingModeName());
                                edit2.putString("baseuri", VerifyActivity.this.getLoginResult(VerifyActivity.this).getBaseUrl());
                                edit2.putString("baseuriA", VerifyActivity.this.getLoginResult(VerifyActivity.this).getBaseUrl());
                                // Clears "baseuriB" so no value from an earlier session survives.
                                edit2.putString("baseuriB", "");
                                VerifyActivity.this.faceCollectRequired = VerifyActivity.this.getLoginResult(VerifyActivity.this).getPeopleImageFlg();
                                // The token file is committed before loadTokenPrefs runs below.
                                edit2.commit();

                                // A lock time of zero leaves the previous Global.LOCK_TIME in
                                // place.
                                if (VerifyActivity.this.getLoginResult(VerifyActivity.this).getLockTime() != 0) {
                                    Global.LOCK_TIME = VerifyActivity.this.getLoginResult(VerifyActivity.this).getLockTime();
                                }
                                VerifyActivity.this.loadTokenPrefs();

                                VerifyActivity.this.getSharedPreferences(BaseUriUtil.encodeToUnicode(VerifyActivity.this.primaryBaseUri), Context.MODE_PRIVATE).getString("userinfo", null);

                                // For any status other than "pass", nothing further happens; the
                                // dialog is already closed and the user stays here.
                                if (VerifyActivity.this.getLoginResult(VerifyActivity.this).getStatus().equals("pass")) {
                                    // String concatenation turns the user id into text, for
                                    // example 42 becomes "42".
                                    VerifyActivity.this.setUserId(VerifyActivity.this, "" + VerifyActivity.this.getLoginResult(VerifyActivity.this).getUserId());
                                    VerifyActivity.this.setUserName(VerifyActivity.this, VerifyActivity.this.getLoginResult(VerifyActivity.this).getUsername());
                                    VerifyActivity.this.setHeadImage(VerifyActivity.this, VerifyActivity.this.getLoginResult(VerifyActivity.this).getHeadImage());
                                    // The token file's "username" gets the server's display name,
                                    // unlike the typed account saved in "logininfo". The editor is
                                    // reused and committed a second time.
                                    edit2.putString("username", VerifyActivity.this.getUserName(VerifyActivity.this));
                                    edit2.putString("fromId", VerifyActivity.this.getUserId(VerifyActivity.this));
                                    edit2.putString("head_image", VerifyActivity.this.getHeadImage(VerifyActivity.this));
                                    edit2.commit();

                                    // Must follow the three setters above, because onLoginSuccess
                                    // reads userId, userName and headImage from fields rather than
                                    // from its argument.
                                    VerifyActivity.this.onLoginSuccess(VerifyActivity.this.getLoginResult(VerifyActivity.this));

                                    if (VerifyActivity.this.faceCollectRequired) {
                                        // Face capture gets the user id, "goMain" set to true and
                                        // the collect flag, and this screen closes.
                                        Intent intent = new Intent(VerifyActivity.this, FaceV4Activity.class);
                                        intent.putExtra("userId", VerifyActivity.this.getUserId(VerifyActivity.this));
                                        intent.putExtra("goMain", true);
                                        intent.putExtra("collectFace", VerifyActivity.this.faceCollectRequired);
                                        VerifyActivity.this.startActivity(intent);
                                        VerifyActivity.this.finish();
                                    } else {
                                        Intent intent = new Intent(VerifyActivity.this, MainTabActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so Back from the main tabs cannot return to the
                                        // login screens.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("loginResultEntity", VerifyActivity.this.getLoginResult(VerifyActivity.this));
                                        VerifyActivity.this.startActivity(intent);
                                        VerifyActivity.this.finish();
                                    }
                                }
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    default:
                        return;
                }
            }
        };

        // Empty input shows one message, and any length other than exactly four shows another;
        // "123" and "12345" both get truecode. Only a four-character code sends the request.
        btResend.setOnClickListener(new View.OnClickListener() {
            private void showErrorToast(String message) {
                VerifyActivity.this.loadingDialog.dismiss();
                DialogHelper.showMessage(VerifyActivity.this, message);
            }

            @Override
            public void onClick(View view) {
                String validCode = VerifyActivity.this.etVerify.getText().toString();
                if (TextUtils2.isEmpty(validCode)) {
                    Toast.makeText(VerifyActivity.this, VerifyActivity.this.getString(R.string.nocodeempty), Toast.LENGTH_SHORT).show();
                } else if (validCode.length() == 4) {
                    // Seconds since the epoch, stored as a string.
                    VerifyActivity.this.setTimestamp(VerifyActivity.this, "" + (System.currentTimeMillis() / 1000));
                    BaseRequest2 baseRequest2 = HttpClient.newRequest();
                    String path = UrlManager.getUseSMSCode();
                    SuccessCallback successCallback = new SuccessCallback() {
                        @Override
                        public void success(InputStream inputStream, long contentLength) {
                        }

                        @Override
                        public void success(String response) {
                            // The dialog is closed before the response is checked. A null response
                            // simply stops here, and a response that
                            // ResponseHandler.handleResponse rejects is never passed to the
                            // handler.
                            VerifyActivity.this.loadingDialog.dismiss();
                            if (response == null) {
                                return;
                            }
                            if (ResponseHandler.handleResponse(VerifyActivity.this, response)) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = response;
                                // Posting to the handler moves the parsing and the screen changes
                                // onto its thread.
                                VerifyActivity.this.getHandler(VerifyActivity.this).sendMessage(message);
                            }
                        }
                    };
                    // A request failure closes the loading dialog and shows the message in a
                    // dialog.
                    FailureCallback failureCallback = message -> showErrorToast(message);
                    HashMap hashMap = new HashMap();
                    hashMap.put("validCode", validCode);
                    hashMap.put("companyCode", VerifyActivity.this.getCompanyCode(VerifyActivity.this));
                    hashMap.put("account", VerifyActivity.this.getAccount(VerifyActivity.this));
                    hashMap.put("password", VerifyActivity.this.getPassword(VerifyActivity.this));
                    hashMap.put("appCode", VerifyActivity.this.urlManager.getUdId());
                    hashMap.put("appPhoneType", VerifyActivity.this.urlManager.getAndroidVersion());
                    try {
                        // The loading dialog is shown before enqueueing. Each path that follows
                        // closes it: the success callback, the failure callback, or the catch
                        // below if enqueueCached throws.
                        VerifyActivity.this.loadingDialog.show();
                        baseRequest2.enqueueCached(4098, UrlConfig.Companion.getBaseUrl() + "/" + path, hashMap, successCallback, failureCallback, VerifyActivity.this, true);
                    } catch (NetworkException e) {
                        VerifyActivity.this.loadingDialog.dismiss();
                        ToastUtils.show(VerifyActivity.this.getResources().getString(R.string.tip));
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VerifyActivity.this, VerifyActivity.this.getString(R.string.truecode), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestFailed(String message, int httpCode, String url) {
        this.loadingDialog.dismiss();
    }

    @Override
    public void onLoginSuccess(Object loginResult) {
        this.loadingDialog.dismiss();
        FaceStatusReporter.saveUserInfo(this, this.userId, this.userName, this.headImage);
        ZqVrHelper.Companion.loginVR(this.userId, this);
        // The push account is unbound first, and the bind happens in the unbind's onSuccess, which
        // a failed unbind also calls.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                onSuccess(errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                // Binds under the stored user id. Both callbacks are empty, so a failed bind goes
                // unreported.
                PushServiceFactory.getCloudPushService().bindAccount(VerifyActivity.getUserId(VerifyActivity.this), new CommonCallback() {
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(String response) {
                    }
                });
            }
        });
    }
}
