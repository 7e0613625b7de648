/*
 * Interprets JSON server replies carrying "code", "desc" and "data" for an activity: the code
 * picks whether to show a message, run an action parsed from desc, finish the activity, restore a
 * saved base address, open a tutorial page or log out. handleResponse is the shared first step.
 * showListDialog, handleActionResponse and showPrivacyDialog call it, continue only when it
 * returns true, and then parse the same text again for modal entries or an embedded action.
 * logout, clearToken and the -10 branch all work on the "token" preferences file; the -10 branch
 * copies the "baseuriA" backup into "baseuri".
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import com.dalmevio.mse.activity.WapActivity;
import com.dalmevio.mse.activity.qj.WelcomeV2Activity;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.taizou.yfsaas.R;

import app.dialog.DialogsKt;
import app.util.ToastUtils;
import ui.iosdialog.IosDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;
import app.file.TextUtils2;

public class ResponseHandler {

    /**
     * Returns true for codes 0, -20 and -21, and for text that is not valid JSON. Returns false
     * for empty text and for every other code, even though those branches still toast, show
     * dialogs or finish the activity. A missing or non-numeric code reads as 0 through optInt, so
     * it takes the success path. Example: {"code":-1,"desc":"x"} finishes the activity, toasts x
     * and returns false.
     */
    public static boolean handleResponse(final Activity activity,
                                           final String text) {
        boolean succeed = false;
        if (!TextUtils2.isEmpty(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                if (jsonObject.optInt("code") == 0) {
                    String data = jsonObject.optString("data");
                    // Only data shaped as an object is scanned for an alert. An array, an empty
                    // object or a scalar skips the alert but still counts as success.
                    if (!TextUtils2.isEmpty(data) && !data.equals("[]")
                            && !data.equals("{}") && data.startsWith("{")
                            && data.endsWith("}")) {
                        JSONObject alertJson = new JSONObject(data);
                        String alert = alertJson.optString("alert");
                        if (!TextUtils2.isEmpty(alert)) {
                            DialogHelper
                                    .showMessage(activity, alert);
                        }
                    }
                    succeed = true;
                } else if (jsonObject.optInt("code") == -20) {
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        // A desc that is not a JSON object throws here, and the catch below shows
                        // the whole raw response as a message instead.
                        ActionEntity action = EntityJsonParser.parseAction(new JSONObject(
                                desc));
                        if (action != null) {
                            new ActionHandler(activity, action, null, null, null, null).performAction();
                        }
                    }
                    succeed = true;
                } else if (jsonObject.optInt("code") == -21) {
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        ActionEntity action = EntityJsonParser.parseAction(new JSONObject(
                                desc));
                        if (action != null) {
                            new ActionHandler(activity, action, null, null, null, null).performAction();
                            // The activity is closed only when parseAction produced an action; an
                            // empty desc leaves it open.
                            activity.finish();
                        }
                    }
                    succeed = true;
                } else if (jsonObject.optInt("code") == -1) {
                    activity.finish();
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                    }
                } else if (jsonObject.optInt("code") == -10) {
                    activity.finish();
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                    }

                    // 用备份的地址恢复 baseuri
                    SharedPreferences shared = activity.getSharedPreferences("token", Context.MODE_PRIVATE);
                    String baseuri = shared.getString("baseuriA", "");
                    // commit writes synchronously, so the restored address is stored before the
                    // method goes on. When the backup key is absent, the default is written.
                    shared.edit().putString("baseuri", baseuri).commit();
                } else if (jsonObject.optInt("code") == -999) {
                    ResponseHandler.logout(activity);
                } else if (jsonObject.optInt("code") == 140044) {
                    // Confirming opens WapActivity with a fixed title and page address passed as
                    // the "title" and "uri" extras; cancelling dismisses the dialog that the
                    // listener receives.
                    DialogsKt
                            .showDefaultDialog(activity,"温馨提示",jsonObject.optString("desc"),
                                    "查看教程", "取消", new IosDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(@Nullable Dialog dialog) {//查看教程
                                            Intent intent=new Intent(activity, WapActivity.class);
                                            intent.putExtra("title","腾讯语音转文字注册教程\n");
                                            intent.putExtra("uri", "https://docs.qq.com/doc/DZEN3SFV2amdNZVdr");
                                            activity.startActivity(intent);
                                        }
                                    }, new IosDialog.CancelListener() {
                                        @Override
                                        public void onCancel(@Nullable Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                } else {
                    String desc = jsonObject.optString("desc");
                    // The text from the first full-width colon up to the last full-width comma is
                    // coloured and made bold when both characters are present in that order;
                    // otherwise the message is shown plain.
                    if(desc.contains("无权限查看该房源") && desc.indexOf("：") >= 0
                            && desc.lastIndexOf("，") >= desc.indexOf("：")){
                        SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
                        ForegroundColorSpan fgcspan = null;
                        StyleSpan span = null;
                        fgcspan = new ForegroundColorSpan(
                                activity.getResources().getColor(R.color.blueGreen));
                        // Both spans cover the same range, with the start at the colon and the end
                        // exclusive at the comma. Example: with the colon at index 10 and the last
                        // comma at 15, characters 10 to 14 are coloured and bold, and the comma
                        // itself is not. SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either
                        // edge take the styling.
                        ssb.setSpan(
                                fgcspan,
                                desc.indexOf("："),
                                desc.lastIndexOf("，"),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        span = new StyleSpan(Typeface.BOLD);
                        ssb.setSpan(
                                span,
                                desc.indexOf("："),
                                desc.lastIndexOf("，"),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        DialogHelper.showMessage(activity, ssb);
                    }else{
                        DialogHelper.showMessage(activity, jsonObject.optString("desc"));
                    }
                }
                // Requests a garbage collection after every parsed response; the runtime may
                // ignore the request.
                System.gc();
            } catch (JSONException e) {
                // Any JSON error above, including a malformed data or desc object, ends here. The
                // response is then counted as success and its raw text is shown as a message.
                succeed = true;
                DialogHelper.showMessage(activity, text);
                e.printStackTrace();
            }
        }
        return succeed;
    }

    /**
     * 显示网络json数据
     */
    public static AlertDialog showListDialog(final Activity activity,
                                               final String text, int flag) {
        AlertDialog alertDialog = null;
        // Returns null when handleResponse returns false or no modal entries parse. Otherwise flag
        // is passed unchanged to showModal, and the dialog it returns is handed back.
        if (handleResponse(activity, text)) {
            List<DetailDataEntity> modalList = EntityJsonParser
                    .parseDetailModal(activity, text);
            if (modalList != null && modalList.size() > 0) {
                ActionHandler actionHandler = new ActionHandler();
                alertDialog = actionHandler.showModal(activity, modalList, flag);
            }
        }
        return alertDialog;
    }
    /**
     * 处理网络json数据中的action
     */
    public static void handleActionResponse(final Activity activity,
                                              final String text) {
        String desc;
        // Continues only when handleResponse returned true. The response is then parsed again to
        // run the action carried in a code 0 "data" object.
        if (handleResponse(activity, text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                if (jsonObject.optInt("code") == 0) {
                    String data = jsonObject.optString("data");
                    // Unlike handleResponse, data is not required to start with "{" here. A
                    // non-object data has no desc, and its parse below throws, which the inner
                    // catch absorbs.
                    if (!TextUtils2.isEmpty(data) && !data.equals("[]")
                            && !data.equals("{}")) {
                        // The same data that handleResponse already scanned for "alert" is read
                        // again for "desc" and "action", so one code 0 reply can show an alert
                        // dialog, a long toast and run an action.
                        String dataDesc = jsonObject.optJSONObject("data") != null
                                ? jsonObject.optJSONObject("data").optString("desc") : "";
                        if (!TextUtils2.isEmpty(dataDesc)) {
                            Toast.makeText(activity, dataDesc, Toast.LENGTH_LONG).show();
                        }
                        try {
                            JSONObject actionJson = new JSONObject(data).optJSONObject("action");
                            if (actionJson != null) {
                                ActionEntity action = EntityJsonParser.parseAction(actionJson);
                                if (action != null){
                                    new ActionHandler(activity, action, null, null, null, null).performAction();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (jsonObject.optInt("code") == -20 || jsonObject.optInt("code") == -21) {
                    // handleResponse has already run the action carried in "desc" (and closed
                    // the activity for -21), so nothing more is done here.
                } else if (jsonObject.optInt("code") == -1) {
                    activity.finish();
                    desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                    }
                } else if (jsonObject.optInt("code") == -10) {
                    desc = jsonObject.optString("desc");
                    if (!TextUtils2.isEmpty(desc)) {
                        Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                    }
                    // 用备份的地址恢复 baseuri
                    SharedPreferences shared = activity.getSharedPreferences("token", Context.MODE_PRIVATE);
                    String baseuri = shared.getString("baseuriA", "");
                    shared.edit().putString("baseuri", baseuri).commit();
                    activity.finish();
                } else if (jsonObject.optInt("code") == -999) {
                    ResponseHandler.logout(activity);
                } else if (jsonObject.optInt("code") == 140044) {
                    DialogsKt
                            .showDefaultDialog(activity,"温馨提示",jsonObject.optString("desc"),
                                    "查看教程", "取消", new IosDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(@Nullable Dialog dialog) {//查看教程
                                            Intent intent=new Intent(activity, WapActivity.class);
                                            intent.putExtra("title","腾讯语音转文字注册教程\n");
                                            intent.putExtra("uri", "https://docs.qq.com/doc/DZEN3SFV2amdNZVdr");
                                            activity.startActivity(intent);
                                        }
                                    }, new IosDialog.CancelListener() {
                                        @Override
                                        public void onCancel(@Nullable Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                } else {
                    DialogHelper.showMessage(activity, jsonObject.optString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // 注销清除登录信息重新登陆
    public static void logout(Activity activity) {
        // The steps run in this order: the backstage request with type 6 is sent, stored
        // credentials are blanked, location tracking is destroyed, and the welcome screen is
        // started before this activity finishes.
        BackstageApi.requestBackstage(activity, 6);
        clearToken(activity);
        resetDataManager(activity);
        Intent intent = new Intent(activity, WelcomeV2Activity.class);
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * 隐私保护显示弹框选择
     */
    public static AlertDialog showPrivacyDialog(final Activity activity, final String text, int code) {
        AlertDialog alertDialog = null;
        // Returns a dialog only when more than three modal entries parse. With one to three
        // entries, no dialog is built. Instead the action of the first cell in the first row of
        // entry index 1 runs directly when that entry exists, and null is returned.
        if (handleResponse(activity, text)) {
            List<DetailDataEntity> modalList = EntityJsonParser.parseDetailModal(activity, text);
            if (modalList != null && modalList.size() > 0) {
                if (modalList.size() > 3){
                    ActionHandler actionHandler = new ActionHandler();
                    alertDialog = actionHandler.showModal(activity, modalList, code);
                }else {
                    // Index 1 is the second modal entry. With exactly one entry, or when that
                    // first cell has no action, the toast asking the user to set one up is shown
                    // instead and null is returned.
                    if (modalList.size() > 1 && modalList.get(1).getBlock().get(0).get(0).getAction() != null){
                        new ActionHandler(activity, modalList.get(1).getBlock().get(0).get(0).getAction()).performAction();
                    }else {
                        ToastUtils.show(activity, "您还没有隐号，请先设置隐号");
                    }
                }
            }
        }
        return alertDialog;
    }
    /**
     * 清除数据库中的token
     */
    public static void clearToken(Activity activity) {
        // Blanks the token and the two IM values rather than removing the keys. The "baseuri" and
        // "baseuriA" entries in the same file are kept, so the server address outlasts a logout.
        SharedPreferences shared = activity.getSharedPreferences("token", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putString("token", "");
        editor.putString("imKey", "");
        editor.putString("imUser", "");
        editor.commit();
    }
    public static void resetDataManager(Activity activity) {
        // Only the shared location helper is torn down; no other cached state is reset here.
        LocationHelper.Companion.getInstance().destroy();
    }
}
