/*
 * Dispatches server-defined actions. performAction takes the ActionEntity given at construction
 * and builds a request URL and a postParams map from four sources: the stored base URI and token,
 * the action's uri_param JSON, its param name list (values looked up in the caller's map) and the
 * extras. It then switches on the action type to open a screen, post a form or upload files, show
 * a dialog, run JavaScript, place a call or download a file. Request helpers share one
 * LoadingDialog, shown before a call and dismissed in its callbacks. DownloadThread works off the
 * main thread and reports through the main-looper handler using the progress, cancelled and
 * savePath fields.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dalmevio.mse.EallApplication;
import com.dalmevio.mse.activity.AliyunUploadVideoActivity;
import com.dalmevio.mse.activity.BaseActivity;
import com.dalmevio.mse.activity.CaptureActivity;
import com.dalmevio.mse.activity.CustomApplicationActivity;
import com.dalmevio.mse.activity.DetailActivity;
import com.dalmevio.mse.activity.ExamActivity;
import com.dalmevio.mse.activity.ImagePagerActivity;
import com.dalmevio.mse.activity.InputActivity;
import com.dalmevio.mse.activity.LocationMapActivity;
import com.dalmevio.mse.activity.MapHouseActivity;
import com.dalmevio.mse.activity.MixedListActivity;
import com.dalmevio.mse.activity.MyListActivity;
import com.dalmevio.mse.activity.MyPageListActivity;
import com.dalmevio.mse.activity.NearByMapActivity;
import com.dalmevio.mse.activity.PageDetailActivity;
import com.dalmevio.mse.activity.PoiAroundSearchActivity;
import com.dalmevio.mse.activity.ReportActivity;
import com.dalmevio.mse.activity.SearchBarReportActivity;
import com.dalmevio.mse.activity.SideBarActivity;
import com.dalmevio.mse.activity.SignNameActivity;
import com.dalmevio.mse.activity.TabDetailActivity;
import com.dalmevio.mse.activity.TrackActivity;
import com.dalmevio.mse.activity.UploadImageActivity;
import com.dalmevio.mse.activity.UploadVideoActivity;
import com.dalmevio.mse.activity.VideoViewActivity;
import com.dalmevio.mse.activity.ViewPageActivity;
import com.dalmevio.mse.activity.VoiceActivity;
import com.dalmevio.mse.activity.WapActivity;
import com.dalmevio.mse.activity.qj.agent_qr.AgentQrActivity;
import com.dalmevio.mse.activity.qj.approve.ApproveListActivity;
import com.dalmevio.mse.activity.qj.camera.UploadHouseImagesActivity;
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity;
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity;
import com.dalmevio.mse.activity.qj.client_helper.ClientHelperActivity;
import com.dalmevio.mse.activity.qj.dailysummary.DailySummaryActivity;
import com.dalmevio.mse.activity.qj.face.FaceV4Activity;
import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity;
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity;
import com.dalmevio.mse.activity.qj.follow.FollowActivity;
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity;
import com.dalmevio.mse.activity.qj.house.HouseListActivity;
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity;
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationObjectActivity;
import com.dalmevio.mse.activity.qj.house_maintain.HouseMaintainActivity;
import com.dalmevio.mse.activity.qj.house_store.HouseStoreActivity;
import com.dalmevio.mse.activity.qj.brivolio.BrivolioListActivity;
import com.dalmevio.mse.activity.qj.brivolio.search.CollaborationPeopleActivity;
import com.dalmevio.mse.activity.qj.look_house.JalroTixActivity;
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity;
import com.dalmevio.mse.activity.qj.lordatec.LordaTecInputActivity;
import com.dalmevio.mse.activity.qj.lordatec.LordaTecListActivity;
import com.dalmevio.mse.activity.qj.track.CustomerMarketingActivity;
import com.dalmevio.mse.activity.qj.track.InsightActivity;
import com.dalmevio.mse.activity.qj.track.customer_plan.CustomerPlanActivity;
import com.dalmevio.mse.activity.qj.track.share_invite.ShareInviteCustomerActivity;
import com.dalmevio.mse.activity.qj.track.wechat.WeChatListActivity;
import com.dalmevio.mse.activity.qj.web.WebViewActivity;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlConfig;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ActionEntityQj;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.entity.ParamEntity;
import com.dalmevio.mse.entity.PhotoNewEntity;
import com.dalmevio.mse.entity.base.OldResultVO;
import com.dalmevio.mse.entity.base.ResultVO;
import com.dalmevio.mse.entity.bo.FollowAction;
import com.dalmevio.mse.entity.dto.CallPhone;
import com.dalmevio.mse.entity.model.track.HouseTrackVO;
import com.dalmevio.mse.entity.model.update.UpdateVO;
import com.dalmevio.mse.entity.vo.HouseOwnerVO;
import com.dalmevio.mse.entity.vo.NoHarassmentVO;
import com.dalmevio.mse.entity.vo.SendKeyVo;
import com.dalmevio.mse.entity.vo.house.ActionParams;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.ScrollChangedScrollView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.taizou.yfsaas.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import app.model.EventMessage;
import app.model.WebViewData;
import app.dialog.ActivityRouter;
import app.dialog.DialogsKt;
import app.dialog.PrefsStore;
import app.util.ToastUtils;
import ui.iosdialog.IosDialog.CancelListener;
import ui.iosdialog.IosDialog.ConfirmListener;
import app.file.EventBusUtils;
import app.file.JsonUtils;
import app.file.TextUtils2;
import app.file.UrlCodec;
import app.main.core.ActionRefresher;
import app.chat.dialog.ChatBottomDialog;
import app.phone.callcomponent.FCallPhoneComponent;
import app.sendkey.SendKeyRequests;
import app.share.dialog.ShareHouseComponent;
import app.share.dialog.ShareHouseComponentKt;
import app.callphone.adapter.PhoneCallDialogs;
import app.customer.insight.HouseTelDialog;
import app.share.actions.InviteRegisterDialog;
import app.contact.group.ChatListDialog;
import app.decoration.dialog.LoadingDialog;
import app.update.AppUpdater;
import app.update.UpdateKt;
import app.detail.ActionSheet;
import app.detail.DetailViewBuilder;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.progress.ProgressCallback;
import app.net.volley.HttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import i.y.a.BuildConfig2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import ui.dimension.DimensionKt;

/**
 * Each instance serves one dispatch. It captures the activity, the action and the caller's maps,
 * and reads the base URIs and token from the "token" preferences when it is built. Nested actions,
 * such as sheet items and replies, get fresh handlers instead of reusing this one.
 */
public class ActionHandler {
    /**
     * The action being dispatched. performAction, every request callback and the nested sheet and
     * reply handlers read it.
     */
    private ActionEntity action;
    private Activity activity;
    private View view;
    /**
     * Caller-supplied values. performAction looks up each name from the action's param list here
     * and appends an empty string to the result, so a name missing from this map becomes the text
     * "null".
     */
    private Map<String, Object> params;
    /**
     * One loading dialog per handler. Each request path shows it before posting and dismisses it
     * in the success, failure or synchronous exception branch.
     */
    private LoadingDialog loadingDialog;
    private UrlManager urlManager;
    /**
     * Preferences file "token" in private mode. It holds baseuri, baseuriA, baseuriB, token and
     * tokenB, and performAction rewrites some of these when an action carries its own base URL.
     */
    private SharedPreferences prefs;
    /**
     * Prefix joined in front of every relative action URI. An action with a base URL replaces it
     * for this handler and, through prefs, for handlers created later.
     */
    private String baseUri;
    /**
     * The two base URIs and the token are loaded in the constructor. title is set through setTitle
     * and read only by the uploadVideo and uploadVideoNew cases.
     */
    private String baseUriA, baseUriB, token, title;
    /**
     * External dialog handed in through setDialog. The confirm dialog's positive button dismisses
     * it before sending the request.
     */
    private AlertDialog dialog;
    /**
     * Recreated at the start of each performAction. It collects every uri_param, param and extra
     * entry, then serves as the form body or is passed as a Serializable extra to launched
     * screens.
     */
    private Map<String, String> postParams;
    /**
     * Query fragment of "&key=value" pairs produced by mergeExtraParams and appended to the URL
     * after the param list.
     */
    private String extraQuery;
    /**
     * Optional extras whose values must all be Strings, since mergeExtraParams casts each value.
     */
    private Map extraMap;
    private String pageTitle;
    /**
     * Static so that showUpdateDialog, called on any instance, can dismiss a dialog left open by
     * another instance before showing a new one.
     */
    public static AlertDialog updateDialog;
    private AlertDialog.Builder updateBuilder;
    /**
     * The progress bar, dialog, percentage and label below are written by showDownloadProgress and
     * DownloadThread and read by the main-thread handler.
     */
    private ProgressBar progressBar;
    private Dialog progressDialog;
    private int progress;
    private TextView progressText;
    /**
     * Bound to the main looper so that progress updates posted from DownloadThread, and the
     * capScreen share, touch views only on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The progressBar null check keeps progress messages harmless if no progress dialog
            // was built by showDownloadProgress.
            if (msg.what == MSG_PROGRESS && progressBar != null) {
                // The download thread's progress, in percent.
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            } else if (msg.what == MSG_DONE) {
                // DownloadThread stores the folder in the static savePath before any message is
                // sent, so the toast shows the download directory.
                ToastUtils.show(activity, "下载完成，已保存到 " + getSavePath());
            } else if (msg.what == 101) {
                // capScreen: the detail's screenshot, saved at msg.obj, is offered for sharing.
                ShareHouseComponentKt.showBitmapShareDialog(activity, null, BitmapFactory.decodeFile((String) msg.obj), null);
            }
        }
    };
    /**
     * Message codes the handler understands. capScreen sends the literal 101 instead of a named
     * constant.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_DONE = 2;
    /**
     * Set by the progress dialog's Cancel button and polled once per buffer by DownloadThread,
     * which stops writing when it becomes true.
     */
    private boolean cancelled = false;
    /**
     * Static, so the path set by one download is what getSavePath and the completion toast report
     * for every instance.
     */
    private static String savePath;
    /**
     * Built in the constructor: empty or failed image URIs fall back to default_img, and images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Single app-wide listener that receives the refreshView action's uri and uri_param. It is
     * replaced by setRefreshListener and cleared by clearRefreshListener.
     */
    private static ActionRefresher refreshListener;

    /**
     * Leaves every field at its default, including loadingDialog, prefs and action.
     */
    public ActionHandler() {
    }

    /**
     * Shortcut for an action with no view, caller params, extras or page title.
     */
    public ActionHandler(Activity con, ActionEntity actionEntity) {
        this(con, actionEntity, null, null, null, null);
    }

    /**
     * Converts the alternate action model with toActionEntity, then delegates like the
     * two-argument constructor.
     */
    public ActionHandler(Activity con, ActionEntityQj qjAction) {
        this(con, qjAction.toActionEntity(), null, null, null, null);
    }

    /**
     * Builds the image options first and then stores the caller's objects. The base URIs and token
     * are read once here, so later preference changes reach this handler only if performAction
     * itself updates them.
     */
    public ActionHandler(Activity con, ActionEntity actionEntity, View v, Map<String, Object> paramMap, Map extras, String title) {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        action = actionEntity;
        activity = con;
        view = v;
        params = paramMap;
        extraMap = extras;
        pageTitle = title;
        loadingDialog = new LoadingDialog(activity);
        urlManager = new UrlManager(con);
        // Mode 0 is Context.MODE_PRIVATE. Missing keys default to "", which makes performAction
        // return early when no token has been stored.
        prefs = con.getSharedPreferences("token", 0);
        baseUri = prefs.getString("baseuri", "");
        baseUriA = prefs.getString("baseuriA", "");
        baseUriB = prefs.getString("baseuriB", "");
        token = prefs.getString("token", "");
    }

    //手机打开线上文件
    private void downloadAndOpen(String uri, final String appDirectoryName,
                                 final String fileName, final String type) {
        // Used by the office case when the file is not yet on disk. The loading dialog stays up
        // until writeToFile reports its first progress or the request fails.
        loadingDialog.show();
        // Raw content arrives through the InputStream overload. The String overload only clears
        // the loading dialog.
        HttpClient.getInstance().download(uri, new SuccessCallback() {
            @Override
            public void success(String result) throws JSONException {
                loadingDialog.dismiss();
            }

            @Override
            public void success(InputStream iContent, long length) {
                if (iContent != null) {
                    Log.v("ism is not null------->", length + "");
                }
                // mkdirs creates every missing parent folder, so a fresh device gets the whole
                // directory chain before the file is written.
                File appDirectory = new File(appDirectoryName);
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }
                File outputFile = new File(appDirectoryName, fileName);
                try {
                    // writeToFile reports progress as a fraction, and the file is opened only when
                    // the value equals exactly 1.
                    HttpClient.getInstance().writeToFile(iContent, outputFile, new ProgressCallback() {
                        @Override
                        public void onProgress(double progress) {
                            // The loading dialog is dismissed on the first progress callback, so
                            // it does not stay up for the whole write.
                            loadingDialog.dismiss();
                            // At 1 the whole stream is on disk. The file is looked up again by
                            // name and handed to openFile with the caller's type string.
                            if (progress == 1) {
                                File file = new File(appDirectoryName, fileName);
                                if (file.exists()) {
                                    ActionHandler.openFile(activity, file, type);
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    // A write failure and a request failure both end with the same generic tip
                    // dialog.
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                }
            }
        }, new FailureCallback() {
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
            }
        });
    }

    //选择要打开的已下载的文件
    public static void openFile(Activity activity, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the provider declared in the manifest. The context
            // comes from the application's current activity, not from the activity parameter.
            uri = FileProvider.getUriForFile(EallApplication.getInstance().getActivity(), "com.taizou.yfsaas.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // 获取文件file的MIME类型
        String fileName = file.getName();
        // Takes the text after the last dot. For example, "plan.final.docx" gives "docx", while a
        // name with no dot yields the whole name and falls to the default branch.
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        switch (fileType) {
            case "doc":
                intent.setDataAndType(uri, "application/msword");
                break;
            case "pdf":
                intent.setDataAndType(uri, "application/pdf");
                break;
            case "docx":
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                break;
            case "xls":
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                break;
            case "ppt":
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                break;
            case "xlsx":
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                break;
            case "pptx":
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
                break;
            // Unlisted extensions leave the intent with no data or type set before startActivity
            // is called.
            default:
                break;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有打开此文件的软件", Toast.LENGTH_SHORT).show();
        }
    }

    //提交请求，页面有待上传文件时一并上传
    @SuppressWarnings("unchecked")
    private void uploadOrPost(String requestUri, HashMap<String, String> params) {
        // Clears any loading dialog still showing before choosing between the upload path and the
        // plain post, each of which shows it again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Map<String, ArrayList<String>> fileMap = null;
        // Only these three screens, matched by fully qualified class name, are asked for pending
        // files through BaseUriUtil.invokeMethod.
        String className = activity.getClass().getName();
        if (className.equals("com.dalmevio.mse.activity.InputActivity") || className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity")) {
            fileMap = (Map<String, ArrayList<String>>) BaseUriUtil.invokeMethod(activity, "getAllFileMap");
        }
        // A non-empty file map switches to a multipart upload. The method-call "getAllUrlMap"
        // result is merged into params first, and its keys overwrite any the action supplied.
        if (fileMap != null && fileMap.size() > 0) {
            params.putAll((Map) BaseUriUtil.invokeMethod(activity, "getAllUrlMap"));
            loadingDialog.show();
            HttpClient.getInstance().uploadFiles(activity, requestUri, params, fileMap, new SuccessCallback() {
                @Override
                public void success(String result) throws JSONException {
                    loadingDialog.dismiss();
                    // ResponseHandler.handleActionResponse decides what the server's reply does
                    // next, such as showing a message or continuing with another action.
                    ResponseHandler.handleActionResponse(activity, result);
                }

                @Override
                public void success(InputStream iContent, long length) {
                    loadingDialog.dismiss();
                }
            }, new FailureCallback() {
                @Override
                public void fail(String result) {
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                }
            });
        } else {
            BaseRequest2 httpClient = HttpClient.getInstance();
            SuccessCallback requestSucceed = new SuccessCallback() {
                @Override
                public void success(String result) {
                    // Any exception from dismissing the dialog or handling the response is caught
                    // and dropped, so the callback always returns normally.
                    try {
                        loadingDialog.dismiss();
                        ResponseHandler.handleActionResponse(activity, result);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void success(InputStream iContent, long length) {
                    loadingDialog.dismiss();
                }
            };
            FailureCallback requestFailed = new FailureCallback() {
                @Override
                public void fail(String result) {
                    try {
                        loadingDialog.dismiss();
                        DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                    } catch (Exception e) {

                    }

                }
            };

            loadingDialog.show();
            try {
                // A NetworkException thrown while the request is being set up is handled right
                // here, with a dismiss and a tip toast, instead of in requestFailed.
                httpClient.post(4098, requestUri, params, requestSucceed, requestFailed, activity);
            } catch (NetworkException ne) {
                loadingDialog.dismiss();
                ToastUtils.show(activity, activity.getString(R.string.tip));
                ne.printStackTrace();
            }
        }
    }

    //打开网页
    private void openWebWithToken() {
        // Fetches a fresh token from the contact-token endpoint, adds it to the action URI and
        // opens WebViewActivity with that URL.
        loadingDialog.show();
        HashMap<String, String> params = URLParams.getURLParams();
        BaseRequest2 httpRequest = HttpClient.getInstance();
        SuccessCallback requestSucceed = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                ResultVO<String> resultVO = JsonUtils.fromJson(result, new TypeToken<ResultVO<String>>() {
                });
                // Only statusCode 1000 counts as success. Any other code shows the server's
                // message and opens nothing.
                if (resultVO.getStatusCode() == 1000) {
                    String token = resultVO.getResult();
                    String uri = action.getUri();
                    String url;
                    // URIs that contain "app_token=3" get the token percent-encoded with
                    // Uri.encode. All other URIs receive it unchanged.
                    if (uri.contains("app_token=3")) {
                        token = Uri.encode(token);
                    }
                    // Chooses the separator from the existing query. For example, "h/p?a=1"
                    // becomes "h/p?a=1&token=T", while "h/p" becomes "h/p?token=T".
                    if (uri.contains("?")) {
                        url = uri + "&token=" + token;
                    } else {
                        url = uri + "?token=" + token;
                    }
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    WebViewData webViewData = new WebViewData();
                    webViewData.setUrl(url);
                    // The boolean title flag starts true and is switched to false only when an
                    // app_title value is found and used as the page title.
                    webViewData.setTitle(true);
                    if (url.contains("app_title")) {
                        // Splits the query after the first "?". For example,
                        // "...?a=1&app_title=Home&token=T" yields "Home", which is taken as-is
                        // without URL decoding.
                        String[] params = url.substring(url.indexOf("?") + 1).split("&");
                        for (String param : params) {
                            String[] str = param.split("=");
                            if (str[0].equals("app_title")) {
                                webViewData.setTitle(str[1]);
                                webViewData.setTitle(false);
                                break;
                            }
                        }
                    }
                    intent.putExtra("webViewData", webViewData);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.show(activity, resultVO.getMessage());
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        FailureCallback requestFailed = new FailureCallback() {
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                // Failures are only printed after the dialog is dismissed, so the user sees no
                // message.
                System.out.println(result);
            }
        };
        try {
            httpRequest.post(4098, UrlManager.getContactToken(), params, requestSucceed, requestFailed, activity);
        } catch (NetworkException ne) {
            loadingDialog.dismiss();
            ne.printStackTrace();
        }

    }

    //获取token
    private void fetchContactToken(ActionHandler.ResultCallback callback) {
        // Same request as openWebWithToken, but the token is handed to the callback. A null token
        // or null callback ends silently, and a status other than 1000 shows the server message.
        loadingDialog.show();
        HashMap<String, String> params = URLParams.getURLParams();
        BaseRequest2 httpRequest = HttpClient.getInstance();
        SuccessCallback requestSucceed = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                ResultVO<String> resultVO = JsonUtils.fromJson(result, new TypeToken<ResultVO<String>>() {
                });
                if (resultVO.getStatusCode() == 1000) {
                    String tokenA = resultVO.getResult();
                    if (tokenA != null) {
                        if (callback != null) {
                            callback.onResult(tokenA);
                        }
                    }
                } else {
                    ToastUtils.show(activity, resultVO.getMessage());
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        FailureCallback requestFailed = new FailureCallback() {
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                System.out.println(result);
            }
        };
        try {
            httpRequest.post(4098, UrlManager.getContactToken(), params, requestSucceed, requestFailed, activity);
        } catch (NetworkException ne) {
            loadingDialog.dismiss();
            ne.printStackTrace();
        }

    }

    //获取合作信息
    private void startCooperation(final String type, final String fkId, final String fkCode) {
        // Asks the endorser-decision endpoint about this resource, then opens the Flutter
        // "cooperationInvite" entry with a JSON param built from the reply and the given ids.
        loadingDialog.show();
        HashMap<String, String> params = URLParams.getURLParams();
        params.put("fkId", fkId);
        params.put("type", type);
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                // A null body ends the callback after the loading dialog is dismissed, without any
                // message.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("statusCode") == 1000) {
                        // The result field is itself JSON text, so it is parsed a second time to
                        // read the flags and the principal user.
                        String data = jsonObject.optString("result");
                        JSONObject dataObj = new JSONObject(data);
                        boolean endorserMust = dataObj.optBoolean("endorserMust");
                        boolean ifCooperate = dataObj.optBoolean("ifCooperate");
                        String endorserNum = dataObj.optString("endorserNum");
                        Map<String, Object> cooperationParams = new HashMap<>();
                        // The principal user's id, name, department id and department name are
                        // copied only when the reply contains that object. Otherwise those keys
                        // are absent from the param.
                        if (dataObj.has("principalUserInfo")) {
                            String userInfo = dataObj.optString("principalUserInfo");
                            JSONObject userJsonObject = new JSONObject(userInfo);
                            String id = userJsonObject.optString("principalUserId");
                            String username = userJsonObject.optString("principalUsername");
                            String depId = userJsonObject.optString("principalDepartmenId");
                            String depName = userJsonObject.optString("principalDeptName");
                            cooperationParams.put("principalUserId", id);
                            cooperationParams.put("principalUsername", username);
                            cooperationParams.put("principalDeptName", depName);
                            cooperationParams.put("principalDepartmenId", depId);
                        }
                        cooperationParams.put("type", type);
                        cooperationParams.put("fkId", fkId);
                        cooperationParams.put("fkCode", fkCode);
                        cooperationParams.put("endorserMust", endorserMust);
                        cooperationParams.put("endorserNum", endorserNum);
                        // WriteMapNullValue keeps keys whose value is null in the serialized JSON,
                        // so the Flutter side always sees type, fkId, fkCode, endorserMust and
                        // endorserNum.
                        String param = JSON.toJSONString(cooperationParams, SerializerFeature.WriteMapNullValue);
                        // If a cooperation already exists for this resource, the user must confirm
                        // before the invite opens a second time. Otherwise it opens directly.
                        if (ifCooperate) {
                            DialogsKt.showDefaultDialog(activity, "", "该资源您已存在待合作/合作中的合作信息，是否重复发起?", "确定", "取消", new ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    ActivityRouter.getInstance().startActivity(SingleFlutterActivity.class, new Intent()
                                            .putExtra("entrypoint", "cooperationInvite").putExtra("param", param));
                                    dialog.dismiss();
                                }
                            }, new CancelListener() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            ActivityRouter.getInstance().startActivity(SingleFlutterActivity.class, new Intent()
                                    .putExtra("entrypoint", "cooperationInvite").putExtra("param", param));
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        try {
            // The failure lambda only dismisses the loading dialog, so network errors show no
            // message.
            request.post(4098, urlManager.getEndorserDecision(), params, callback, result -> loadingDialog.dismiss(), activity);
        } catch (NetworkException ne) {
            loadingDialog.dismiss();
            ne.printStackTrace();
        }
    }

    /**
     * Receives the token fetched by fetchContactToken. setRemind passes openAddRemind here, and
     * integral passes a lambda.
     */
    public interface ResultCallback {
        void onResult(String tokenA);
    }

    public interface BoolCallback {
        void onResult(Boolean data);
    }

    private void callReserveHouse(String houseId) {
        // Posts house_id to the reservation endpoint. A status of 1000 shows a success toast, and
        // anything else shows the server's message text.
        loadingDialog.show();
        HashMap<String, String> params = URLParams.getURLParams();
        params.put("house_id", houseId);
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("statusCode") == 1000) {
                        ToastUtils.show(activity, "预约成功", R.drawable.ic_toast_succeed);
                    } else {
                        ToastUtils.show(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        FailureCallback error = new FailureCallback() {
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                System.out.println(result);
            }
        };
        try {
            request.post(4098, UrlManager.getReservationKey(), params, callback, error, activity);
        } catch (NetworkException ne) {
            loadingDialog.dismiss();
            ne.printStackTrace();
        }
    }

    /**
     * Failure handler for recommendOneself: it shows the failure text and clears the loading
     * dialog. showViewTelError and showStoreError do the same for their own cases.
     */
    private void showRecommendError(String result) {
        ToastUtils.show(result);
        loadingDialog.dismiss();
    }

    /**
     * Callback for the setRemind case. It opens the Flutter "addRemind" entry with the fetched
     * token and the action's raw uri_param.
     */
    private void openAddRemind(String tokenA) {
        ActivityRouter.getInstance().startActivity(SingleFlutterActivity.class, new Intent().putExtra("token", tokenA).putExtra("entrypoint", "addRemind")
                .putExtra("param", action.getUri_param()));
    }

    private void showViewTelError(String result) {
        ToastUtils.show(result);
        loadingDialog.dismiss();
    }

    private void callJavascript(WebView webView, String function, String param) {
        String methodCall;
        // Builds the call text. With function "f", a null or empty param gives "f()", "abc" gives
        // f("abc") quoted by JSONObject.quote, and a param starting with "{" is passed raw as an
        // object literal.
        if (param == null || "".equals(param) || param.length() <= 0) {
            methodCall = function + "()";
        } else {
            methodCall = function + "(" + JSONObject.quote(param) + ")";
        }
        if (param != null && param.startsWith("{")) {
            methodCall = function + "(" + param + ")";
        }
        // KitKat and later run the script through evaluateJavascript and log the returned value.
        // Older versions load it as a javascript: URL, which returns nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(methodCall, new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    Log.e("onReceiveValue", "onReceiveValue value=" + value);
                }
            });
        } else {
            webView.loadUrl("javascript:" + methodCall);
        }
    }

    private void showStoreError(String result) {
        ToastUtils.show(result);
        loadingDialog.dismiss();
    }

    private void sendSms(String phoneCutCenterTel, String smsContent, Context context) {
        // The recipients string may hold several numbers separated by semicolons, as the
        // OpenWeChat and sendMessage cases build it.
        Uri uri = Uri.parse("smsto:" + phoneCutCenterTel);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        // Empty text shows a toast and launches nothing. Any other text is placed in the sms_body
        // extra of the composer intent.
        if ("".equals(smsContent)) {
            Toast.makeText(context, "短信内容为空!", Toast.LENGTH_LONG).show();
            return;
        } else {
            it.putExtra("sms_body", smsContent);
            context.startActivity(it);
        }
    }

    public String saveBitmap(Bitmap mBitmap) {
        String savePath;
        File filePic;
        // A local variable that shadows the static download path. It points at this app's Pictures
        // folder on external storage.
        savePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The name is a fourteen-digit timestamp down to the second, so two captures in the same
        // second write to the same file.
        String fileName = "/" + sdf.format(new Date()) + ".jpg";
        filePic = new File(savePath, fileName);
        savePath = filePic.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the intended path even when a write exception was caught, so the caller cannot
        // tell whether the file was written.
        return savePath;
    }

    public void setDialog(AlertDialog dialog) {
        // The confirm dialog's positive button dismisses this dialog before sending its request.
        this.dialog = dialog;
    }

    public void setTitle(String title) {
        // Read only when launching the upload-video screens, where it is passed on as the title
        // extra if it is not empty.
        this.title = title;
    }

    /**
     * Only one listener exists for the whole app. The last caller wins until clearRefreshListener
     * sets it back to null.
     */
    public static void setRefreshListener(ActionRefresher listener) {
        refreshListener = listener;
    }


    /*
     * 显示下载的进度
     * */
    public void showDownloadProgress(String downloadUrl, final String fileName) {
        // Builds the dialog on the application's current activity, not on the handler's own
        // activity. progressBar and progressText must be assigned before the thread starts,
        // because the handler writes to them.
        Activity mActivity = EallApplication.getInstance().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.soft_updating);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        builder.setView(view);
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel only sets the flag. The download loop notices it after its current buffer
                // and stops writing, and the partial file stays on disk.
                cancelled = true;
            }
        });
        progressDialog = builder.create();
        progressDialog.show();
        // Touching outside the dialog does not close it, so the download can be stopped only with
        // the Cancel button.
        progressDialog.setCanceledOnTouchOutside(false);
        startDownload(downloadUrl, fileName);//开始下载文件
    }

    /*
     * 开始下载文件
     * */
    private void startDownload(String fileAddress, String fileName) {
        // A new thread is started for each call, and all of them share this handler's progress,
        // cancelled and dialog fields.
        DownloadThread dt = new DownloadThread(fileAddress, fileName);
        dt.start();
    }

    /*
     * 版本更新提示框
     * */
    public void showUpdateDialog(final String fileUrl, final boolean mustUpdate) {
        // Closes the previous update dialog, through the static field, so that two prompts never
        // stack up.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateBuilder = new AlertDialog.Builder(EallApplication.getInstance().getActivity());
        updateBuilder.setMessage("检测到新版本，是否升级？");
        updateBuilder.setTitle("版本更新提示");
        updateBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // AppUpdater receives the mustUpdate flag so it can apply the same forced or
                // optional behaviour while downloading.
                new AppUpdater(EallApplication.getInstance().getActivity(), true, fileUrl).start(mustUpdate);
                dialog.dismiss();
            }
        });

        // A mandatory update gets no "later" button. Combined with setCancelable(false), the only
        // way to close the dialog is to accept.
        if (!mustUpdate) {
            updateBuilder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        updateBuilder.setCancelable(false);
        updateDialog = updateBuilder.create();
        updateDialog.show();
    }

    /**
     * The static accessors below take the handler as an argument. DownloadThread reaches the
     * handler, dialog, cancel flag and save path through them, and the sendKey callback uses
     * reserveHouse.
     */
    public static LoadingDialog getLoadingDialog(ActionHandler actionHandler) {
        return actionHandler.loadingDialog;
    }

    public static Activity getActivity(ActionHandler actionHandler) {
        return actionHandler.activity;
    }

    public static String getSavePath() {
        return savePath;
    }

    /**
     * Returns the value just stored, so the call can also be used as an expression.
     */
    public static String setSavePath(String savePath) {
        ActionHandler.savePath = savePath;
        return savePath;
    }

    /**
     * Sets the percentage that the handler displays on its next progress message and returns the
     * same value.
     */
    public static int setProgress(ActionHandler actionHandler, int progress) {
        actionHandler.progress = progress;
        return progress;
    }

    public static Handler getHandler(ActionHandler actionHandler) {
        return actionHandler.handler;
    }

    public static Dialog getProgressDialog(ActionHandler actionHandler) {
        return actionHandler.progressDialog;
    }

    public static AlertDialog getDialog(ActionHandler actionHandler) {
        return actionHandler.dialog;
    }

    public static ActionEntity getAction(ActionHandler actionHandler) {
        return actionHandler.action;
    }

    public static Map getParams(ActionHandler actionHandler) {
        return actionHandler.params;
    }

    public static Map getExtraMap(ActionHandler actionHandler) {
        return actionHandler.extraMap;
    }

    public static String getPageTitle(ActionHandler actionHandler) {
        return actionHandler.pageTitle;
    }

    public static String getBaseUri(ActionHandler actionHandler) {
        return actionHandler.baseUri;
    }

    public static String getToken(ActionHandler actionHandler) {
        return actionHandler.token;
    }

    public static void reserveHouse(ActionHandler actionHandler, String houseId) {
        actionHandler.callReserveHouse(houseId);
    }

    public static boolean isCancelled(ActionHandler actionHandler) {
        return actionHandler.cancelled;
    }

    public static boolean setCancelled(ActionHandler actionHandler, boolean cancelled) {
        actionHandler.cancelled = cancelled;
        return cancelled;
    }

    private void checkVersionUpdate() {
        // Compares the server's newVersion with the local version string for equality. Any
        // difference, not just a newer version, opens the update dialog.
        HashMap<String, String> params = URLParams.getURLParams();
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            @Override
            public void success(String result) {
                ResultVO<UpdateVO> vo = JsonUtils.fromJson(result, new TypeToken<ResultVO<UpdateVO>>() {
                });
                if (!vo.getResult().getNewVersion().equals(urlManager.getVersion())) {
                    UpdateKt.showUpdateDialog(activity, vo.getResult());
                } else {
                    ToastUtils.show("已经是最新版本了");
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        try {
            // No failure callback is passed, so a network failure produces no message to the user.
            request.post(4098, UrlManager.checkUpdate(), params, callback, null,
                    activity);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a group of check boxes behave like radio buttons that can be cleared. With A checked,
     * clicking B gives A off and B on, and clicking B again leaves all of them off.
     */
    private void selectSingleCheckBox(ArrayList<CheckBox> boxes, CheckBox clicked) {
        for (int i = 0; i < boxes.size(); i++) {
            CheckBox box = boxes.get(i);
            if (box == clicked) {
                if (box.isChecked()) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                }
            } else {
                box.setChecked(false);
            }
        }
    }

    /**
     * Counts the parts an action entity carries, from 0 to 3: a non-empty url, a non-empty image
     * array and a nested action.
     */
    private int countActionButtons(ActionEntity entity) {
        int count = 0;
        if (entity.getUrl() != null && entity.getUrl().length() > 0) {
            count = count + 1;
        }
        if (entity.getImageArray() != null && entity.getImageArray().size() > 0) {
            count = count + 1;
        }
        if (entity.getAction() != null) {
            count = count + 1;
        }
        return count;
    }

    public static void clearRefreshListener() {
        refreshListener = null;
    }

    /**
     * Asks for confirmation before running the same upload-or-post logic as uploadOrPost. When
     * must is true there is no cancel button and back or outside touches cannot dismiss it.
     */
    private void showConfirmDialog(String message, final String requestUri, final HashMap<String, String> params, boolean must) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(DialogInterface dialogInterface, int which) {
                // The externally supplied dialog from setDialog is closed first, so the page
                // behind does not stay open while the request runs.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String className = activity.getClass().getName();
                Map<String, ArrayList<String>> fileMap = null;
                if (className.equals("com.dalmevio.mse.activity.InputActivity") || className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity")) {
                    fileMap = (Map<String, ArrayList<String>>) BaseUriUtil.invokeMethod(activity, "getAllFileMap");
                }
                if (fileMap != null && fileMap.size() > 0) {
                    Map urlMap = (Map) BaseUriUtil.invokeMethod(activity, "getAllUrlMap");
                    params.putAll(urlMap);
                    loadingDialog.show();
                    HttpClient.getInstance().uploadFiles(activity, requestUri, params, fileMap, new SuccessCallback() {
                        @Override
                        public void success(String result) throws JSONException {
                            loadingDialog.dismiss();
                            ResponseHandler.handleActionResponse(activity, result);
                        }

                        @Override
                        public void success(InputStream iContent, long length) {
                            loadingDialog.dismiss();
                        }
                    }, new FailureCallback() {
                        @Override
                        public void fail(String result) {
                            loadingDialog.dismiss();
                            DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                        }
                    });
                } else {
                    BaseRequest2 httpClient = HttpClient.getInstance();
                    SuccessCallback requestSucceed = new SuccessCallback() {
                        @Override
                        public void success(String result) {
                            try {
                                loadingDialog.dismiss();
                                ResponseHandler.handleActionResponse(activity, result);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void success(InputStream iContent, long length) {
                            loadingDialog.dismiss();
                        }
                    };
                    FailureCallback requestFailed = new FailureCallback() {
                        @Override
                        public void fail(String result) {
                            try {
                                loadingDialog.dismiss();
                                DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                            } catch (Exception e) {
                            }
                        }
                    };
                    loadingDialog.show();
                    try {
                        httpClient.post(4098, requestUri, params, requestSucceed, requestFailed, activity);
                    } catch (NetworkException ne) {
                        loadingDialog.dismiss();
                        ToastUtils.show(activity, activity.getString(R.string.tip));
                        ne.printStackTrace();
                    }
                }
            }
        });
        // Only optional confirmations get a cancel button. Mandatory ones are made non-cancelable
        // instead.
        if (!must) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            builder.setCancelable(false);
        }
        builder.create().show();
    }

    /*
     * 下载文件的线程
     * */
    public class DownloadThread extends Thread {
        public String downloadUrl;
        public String fileName;

        public DownloadThread(String fileAddress, String fileName) {
            this.downloadUrl = fileAddress;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try {
                // Nothing is downloaded unless external storage is mounted. In that case the
                // thread only dismisses the progress dialog.
                boolean isSDCardExist = Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED);
                if (isSDCardExist) {
                    String rootDir = Environment.getExternalStorageDirectory() + "/";
                    // Stored in the static field so that the handler's completion toast and other
                    // instances report the same folder.
                    setSavePath(rootDir + "download");
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, and every
                    // percentage below is computed against this value.
                    int length = conn.getContentLength();
                    is = conn.getInputStream();

                    File file = new File(getSavePath());
                    if (!file.exists()) {
                        // mkdir creates only the last folder level, which is enough because the
                        // storage root already exists.
                        file.mkdir();
                    }
                    File ApkFile = new File(getSavePath(), fileName);
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[1024];

                    // Each loop reads up to 1024 bytes, adds the amount to count and posts a
                    // percentage. For example, with a length of 4096 the first full read gives
                    // count 1024 and progress 25.
                    do {
                        int numRead = is.read(buf);
                        count += numRead;
                        progress = (int) (((float) count / length) * 100);
                        //更新进度
                        getHandler(ActionHandler.this).sendEmptyMessage(MSG_PROGRESS);
                        // A read of zero or less means the stream has ended. MSG_DONE is sent and
                        // the loop breaks before writing, so the end marker is never written to
                        // the file.
                        if (numRead <= 0) {
                            //下载完成
                            getHandler(ActionHandler.this).sendEmptyMessage(MSG_DONE);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                    } while (!isCancelled(ActionHandler.this));//点击取消就停止下载

                    } finally {
                        // The nested finally blocks try to close the output, then the input, then
                        // disconnect, even when an earlier close throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } finally {
                                conn.disconnect();
                            }
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show("下载失败,请重试");
            }
            // Runs after success, cancellation or a caught exception, so the progress dialog
            // closes in each of those cases.
            getProgressDialog(ActionHandler.this).dismiss();
        }
    }

    public void sendKey(String houseId, BaseActivity activity) {
        // Asks the send-key endpoint about a house's key. The reply's type decides between
        // borrowing, requesting a transfer from the current holder, or scanning to return the key.
        loadingDialog.show();
        HashMap<String, String> params = URLParams.getURLParams();
        params.put("house_id", houseId);
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback callback = new SuccessCallback() {
            private void reserveHouseClick(String id, View view) {
                // Gives the dialog lambdas a way to reserve the house through the outer handler's
                // reservation request.
                ActionHandler.reserveHouse(ActionHandler.this, id);
            }

            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This endpoint uses code 0 for success and carries its message in desc,
                    // unlike the statusCode 1000 replies elsewhere in this class.
                    if (jsonObject.optInt("code") == 0) {
                        OldResultVO<SendKeyVo> resultVO = JsonUtils.fromJson(result, new TypeToken<OldResultVO<SendKeyVo>>() {
                        });
                        // Borrow case: the dialog names the current key holder's department, user
                        // and phone. The first lambda does nothing, the second reserves the house,
                        // and the third calls the lending user.
                        if ("领用".equals(resultVO.getData().getType())) {//钥匙流程
                            //领用
                            app.chart.widget.DialogsKt.showLinkContentDialog(activity, "取消", "确定", "借钥匙", "当前钥匙人为" + resultVO.getData().getLendDeptName() + resultVO.getData().getLendUserName() + ",请联系钥匙人后借用，联系电话：" + resultVO.getData().getTel(),
                                    (view) -> {
                                    }, (view) -> {
                                        reserveHouseClick(houseId, view);

                                    }, (view) -> {
                                        PhoneCallDialogs.callUser(activity, resultVO.getData().getLendUserId());
                                    });
                        } else if ("申请转借".equals(resultVO.getData().getType())) {
                            //申请转借
                            app.chart.widget.DialogsKt.showLinkContentDialog(activity, "取消申请", "申请转借", "提示", "钥匙已被借走，请联系当前拿钥匙人" + resultVO.getData().getLendDeptName() + resultVO.getData().getLendUserName() + "申请转借,联系电话：" + resultVO.getData().getTel(),
                                    (view) -> {
                                    }, (view) -> {
                                        // Transfer case: the confirming lambda sends a transfer
                                        // request built from the same reply data.
                                        new SendKeyRequests().applyTransfer(activity, resultVO.getData());

                                    }, (view) -> {
                                        PhoneCallDialogs.callUser(activity, resultVO.getData().getLendUserId());
                                    });
                        } else if ("归还".equals(resultVO.getData().getType())) {
                            //归还
                            Intent intent = new Intent(activity, CaptureActivity.class);
                            intent.putExtra("isShowPhoto", true);
                            // Return case: opens the scanner with photo mode on. The result comes
                            // back to the activity under the Global.QRCODE request code.
                            activity.startActivityForResult(intent, Global.QRCODE);
                        }
                    } else {
                        ToastUtils.show(jsonObject.optString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(InputStream iContent, long length) {

            }
        };
        FailureCallback error = new FailureCallback() {
            @Override
            public void fail(String result) {
                loadingDialog.dismiss();
                System.out.println(result);
            }
        };
        try {
            request.post(4098, UrlManager.getSendKey(), params, callback, error,
                    activity);
        } catch (NetworkException ne) {
            loadingDialog.dismiss();
            ne.printStackTrace();
        }

    }

    public void mergeExtraParams() {
        // Resets the fragment so that a second call does not append the same pairs twice. It
        // writes into postParams, so it must run after performAction has created that map.
        extraQuery = "";
        if (extraMap != null && extraMap.size() > 0) {
            for (Object o : extraMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Values that look like a JSON object or array are URL-encoded, except "{}", which
                // is skipped. For example, {"k":1} becomes "&f=%7B%22k%22%3A1%7D" for key f.
                if (((String) entry.getValue()).startsWith("{") && ((String) entry.getValue()).endsWith("}") || ((String) entry.getValue()).startsWith("[") && ((String) entry.getValue()).endsWith("]")) {
                    if (!((String) entry.getValue()).equals("{}")) {
                        try {
                            postParams.put((String) entry.getKey(), (String) entry.getValue());
                            extraQuery = extraQuery + "&" + entry.getKey() + "=" + URLEncoder.encode((String) entry.getValue(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Plain values are appended without encoding and only when they are not empty.
                    // The order follows the extra map's own iteration order.
                    if (!TextUtils2.isEmpty((String) entry.getValue())) {
                        postParams.put((String) entry.getKey(), (String) entry.getValue());
                        extraQuery = extraQuery + "&" + entry.getKey() + "=" + entry.getValue();
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void performAction() {
        // Without a stored token the action is ignored completely: no URL is built, no preference
        // changes and no dispatch.
        if (TextUtils2.isEmpty(token)) {
            return;
        }
        // A fresh map for every call, so values from a previous action do not carry over into this
        // one.
        postParams = new HashMap<String, String>();
        //第二应用
        if (!TextUtils2.isEmpty(action.getBaseUrl())) {
            // An action that carries its own base URL switches the whole app to it. The URL is
            // stored as both baseuri and baseuriB, and any token it carries is stored as both
            // token and tokenB.
            prefs.edit().putString("baseuri", action.getBaseUrl()).commit();
            prefs.edit().putString("baseuriB", action.getBaseUrl()).commit();
            baseUri = action.getBaseUrl();
            if (!TextUtils2.isEmpty(action.getToken())) {
                prefs.edit().putString("token", action
                        .getToken()).commit();
                prefs.edit().putString("tokenB", action.getToken()).commit();
                token = action.getToken();
            }
            Global.isChangeApp = true;
            Log.d("zll--", "第二应用: " + Global.isChangeApp);
        }

        //拼接url参数
        String url = baseUri + action.getUri() + "?" + "token" + "="
                + token + "&";
        // At this point the URL has the form base + uri + "?token=T&", so the first uri_param pair
        // is added without a leading "&".
        List<ParamEntity> uriParam = new ArrayList<ParamEntity>();
        // uri_param must be a JSON object. Empty text and "{}" are skipped, and every value is
        // read with getString, so numbers arrive as their string form.
        if (!TextUtils2.isEmpty(action.getUri_param()) && !action.getUri_param().equals("{}")) {
            JSONObject json;
            try {
                json = new JSONObject(action.getUri_param());
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    ParamEntity param = new ParamEntity();
                    String key = it.next();
                    String value = json.getString(key);
                    param.setKey(key);
                    param.setValue(value);
                    uriParam.add(param);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < uriParam.size(); i++) {
                if (uriParam.get(i).getKey().equals("http")) {
                    url = uriParam.get(i).getValue() + action.getUri() + "?";
                }
            }
            // Every uri_param pair goes into postParams and into the query with its value
            // URL-encoded. The first pair gets no "&" because the URL already ends in "&" or "?".
            for (int i = 0; i < uriParam.size(); i++) {
                postParams.put(uriParam.get(i).getKey(), uriParam.get(i)
                        .getValue());
                if (i == 0) {
                    try {
                        url = url + uriParam.get(i).getKey()
                                + "="
                                + URLEncoder.encode(uriParam.get(i).getValue(),
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = url
                                + "&"
                                + uriParam.get(i).getKey()
                                + "="
                                + URLEncoder.encode(uriParam.get(i).getValue(),
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        List<ParamEntity> param = new ArrayList<ParamEntity>();
        if (!TextUtils2.isEmpty(action.getParam()) && !action.getParam().equals("[]")) {
            // param has the form ["a","b"]. Two characters are cut from each end and the rest is
            // split on "\",\"", so ["id","type"] yields the names id and type.
            String str = action.getParam().substring(2, action.getParam().length() - 2);
            String[] strings = str.split("\",\"");
            for (int i = 0; i < strings.length; i++) {
                ParamEntity entity = new ParamEntity();
                entity.setKey(strings[i]);
                entity.setValue(this.params.get(strings[i]) + "");
                param.add(entity);
            }
            // Values from the caller's map are added to postParams and appended to the URL without
            // encoding. The first entry gets no leading "&".
            for (int i = 0; i < param.size(); i++) {
                postParams.put(param.get(i).getKey(), param.get(i).getValue());
                if (i == 0) {
                    url = url + param.get(i).getKey() + "="
                            + param.get(i).getValue();
                } else {
                    url = url + "&" + param.get(i).getKey() + "="
                            + param.get(i).getValue();
                }
            }
        } else {
            // A null list tells the choose case that the action named no params.
            param = null;
        }
        if (extraMap != null && extraMap.size() > 0) {
            mergeExtraParams();
        }
        if (!TextUtils2.isEmpty(extraQuery)) {
            url = url + extraQuery;
        }
        // 不含客户端信息的请求地址
        String paramUrl = url;
        // The client fields udid, b_v, b_p=android and b_w (screen width) are added last. paramUrl
        // keeps the URL without them for the recommendOneself request.
        url = url + "&udid" + "=" + urlManager.getUdId() + "&"
                + "b_v" + "=" + urlManager.getVersion() + "&" + "b_p" + "="
                + "android" + "&" + "b_w" + "="
                + UrlManager.getScreenWidth(activity);

        // An action with no type still updates the stored base URI and token above, but dispatches
        // nothing.
        if (!TextUtils2.isEmpty(action.getType())) {
            Log.d("zll---", "ActionClick: " + action.getType() + "，mapPost:" + postParams + "，actionUri:" + action.getUri());
            switch (action.getType()) {
                case "downloadVideo": {
                    // The file name is the URL's last path segment. For example, ".../v/clip.mp4"
                    // is saved as "clip.mp4".
                    String[] urlVideo = action.getUri().split("/");
                    showDownloadProgress(action.getUri(), urlVideo[urlVideo.length - 1]);
                    break;
                }
                case "OpenWeChat": {
                    // Joins the numbers with a ";" after each one, so ["1","2"] becomes "1;2;".
                    // Despite the case name, this opens the SMS composer, exactly like
                    // sendMessage.
                    String phoneStr = "";
                    ArrayList<String> phones = action.getTels();
                    if (phones.size() > 0) {
                        for (String phone : phones) {
                            phoneStr = phoneStr + phone + ";";
                        }
                    }
                    sendSms(phoneStr, action.getContent(), activity);
                    break;
                }
                case "sendMessage": {
                    String phoneStrLog = "";
                    ArrayList<String> phonesLog = action.getTels();
                    if (phonesLog.size() > 0) {
                        for (String phone : phonesLog) {
                            phoneStrLog = phoneStrLog + phone + ";";
                        }
                    }
                    sendSms(phoneStrLog, action.getContent(), activity);
                    break;
                }
                case "scan":
                    // Posts an EventMessage with code 37 carrying the action's location flag, for
                    // whichever screen subscribes to that event.
                    EventBusUtils.post(new EventMessage<>(37, action.isLocation()));
                    break;
                case "versionUpdate":
                    checkVersionUpdate();
                    break;
                case "choose": {
                    // The value sent back is the param whose key equals show_value. If several
                    // match, the last one wins.
                    if (param != null) {
                        String href = "";
                        for (int i = 0; i < param.size(); i++) {
                            if (param.get(i).getKey()
                                    .equals(action.getShow_value())) {
                                href = param.get(i).getValue();
                            }
                        }

                        String json = "";

                        // Builds the JSON by hand without escaping. For example, params id=5 and
                        // name=A give {"id":"5","name":"A"}, and a single param gives {"id":"5"}.
                        if (param != null && param.size() > 0) {
                            for (int i = 0; i < param.size(); i++) {
                                if (param.size() == 1) {
                                    json = "{\"" + param.get(i).getKey() + "\":\""
                                            + param.get(i).getValue() + "\"}";
                                } else if (i == 0) {
                                    json = "{\"" + param.get(i).getKey() + "\":\""
                                            + param.get(i).getValue() + "\"";
                                } else if (i == param.size() - 1) {
                                    json = json + ",\"" + param.get(i).getKey()
                                            + "\":\"" + param.get(i).getValue()
                                            + "\"}";
                                } else {
                                    json = json + ",\"" + param.get(i).getKey()
                                            + "\":\"" + param.get(i).getValue()
                                            + "\"";
                                }
                            }
                        }
                        Intent intent_choose = new Intent();
                        intent_choose.setAction("choosehouse");
                        intent_choose.putExtra("id", action.getWidget_id());
                        intent_choose.putExtra("json", json);
                        intent_choose.putExtra("value", href);
                        // The choice goes both to the launching screen, as the activity result,
                        // and to any receiver listening for the "choosehouse" broadcast, tagged
                        // with the widget id.
                        activity.setResult(Activity.RESULT_OK, intent_choose);
                        activity.sendBroadcast(intent_choose);
                    }

                    if (!TextUtils2.isEmpty(action.getBack_index() + "")) {
                        // -999 means "back to top": it sets Back_Top, sets Back_refresh if asked,
                        // finishes this screen and leaves the switch through the break.
                        if (action.getBack_index() == -999) {
                            if (action.isRefresh()) {
                                Global.Back_refresh = true;
                            }
                            Global.Back_Top = true;
                            activity.finish();
                            break;
                        }
                        String index = action.getBack_index() + "";
                        boolean refresh = action.isRefresh();
                        if (refresh) {
                            Global.Back_refresh = true;
                        }
                        // The first character of the index text is dropped before parsing. For
                        // example, 12 gives Back_Index 2, -3 gives 3, and a single digit such as 5
                        // gives 0.
                        if (!TextUtils2.isEmpty(index) && index.length() > 1) {
                            Global.Back_Index = Integer.parseInt(index
                                    .substring(1));
                        } else {
                            Global.Back_Index = 0;
                        }
                        // A positive Back_Index closes this screen. Zero with the refresh flag set
                        // keeps it open and broadcasts "refreshAction" instead.
                        if (Global.Back_Index > 0) {
                            activity.finish();
                        }
                        if (Global.Back_Index == 0 && refresh) {
                            Intent intent = new Intent();
                            intent.setAction("refreshAction");
                            activity.sendBroadcast(intent);
                        }
                    } else {
                        activity.finish();
                    }
                    break;
                }
                case "selectAgent": {
                    Intent intent_agent = new Intent(activity, CollaborationPeopleActivity.class);
                    intent_agent.putExtra("isShareRecord", true);
                    // The follow record id and resource type come from postParams. The picked
                    // collaborators return under request code 2001.
                    intent_agent.putExtra("followId", postParams.get("document_id"));
                    intent_agent.putExtra("resourceType", postParams.get("resourceType"));
                    activity.startActivityForResult(intent_agent, 2001);
                    break;
                }
                case "report": {
                    Intent intent_report = new Intent(activity, ReportActivity.class);
                    intent_report.putExtra("uri", action.getUri());
                    // postParams is a HashMap, so it can travel as a Serializable extra to the
                    // report screen. searchReport does the same for its own screen.
                    intent_report.putExtra("mappost", (Serializable) postParams);
                    activity.startActivity(intent_report);
                    break;
                }
                case "searchReport": {
                    Intent reportIntent = new Intent(activity, SearchBarReportActivity.class);
                    reportIntent.putExtra("uri", action.getUri());
                    reportIntent.putExtra("mappost", (Serializable) postParams);
                    activity.startActivity(reportIntent);
                    break;
                }
                case "shareGetCustomer":
                    ActivityRouter.getInstance().startActivity(CustomerMarketingActivity.class);
                    break;
                case "shareInvite":
                    ActivityRouter.getInstance().startActivity(ShareInviteCustomerActivity.class);
                    break;
                case "cooperation":
                    try {
                        // Missing keys become "" through optString. Malformed uri_param is only
                        // logged, and no request is sent.
                        JSONObject object = new JSONObject(action.getUri_param());
                        String type = object.optString("type");
                        String id = object.optString("fkId");
                        String code = object.optString("fkCode");
                        startCooperation(type, id, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "approve": {
                    Intent intent_approve = new Intent(activity, ApproveListActivity.class);
                    // The approval list opens for a result under request code 5555.
                    activity.startActivityForResult(intent_approve, 5555);
                    break;
                }
                case "filterList": {
                    Intent sideBarIntent = new Intent(activity, SideBarActivity.class);
                    sideBarIntent.putExtra("postMap", (Serializable) postParams);
                    sideBarIntent.putExtra("actionUri", action.getUri());
                    activity.startActivity(sideBarIntent);
                    break;
                }
                // Fetches popup content with the same form fields as a post action. A handled
                // reply is parsed into Global.popEntity, and one of five known screens is asked to
                // show it as a bottom popup.
                case "popWindow": {
                    BaseRequest2 popRequest = HttpClient.getInstance();
                    SuccessCallback popCallback = new SuccessCallback() {
                        @Override
                        public void success(String result) throws JSONException {
                            loadingDialog.dismiss();
                            if (TextUtils2.isEmpty(result)) {
                                return;
                            }
                            if (ResponseHandler.handleResponse(activity, result)) {
                                Global.popEntity = EntityJsonParser.parsePop(activity, result);
                                String className = activity.getClass().getName();
                                if (className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.MyListActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity") || className.equals("com.dalmevio.mse.activity.MixedListActivity") || className.equals("com.dalmevio.mse.activity.InputActivity")) {
                                    BaseUriUtil.invokeMethod(activity, "showBottomPopView");
                                }
                            }
                        }

                        @Override
                        public void success(InputStream iContent, long length) {

                        }
                    };
                    FailureCallback popError = new FailureCallback() {
                        @Override
                        public void fail(String result) {
                            loadingDialog.dismiss();
                            DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                        }
                    };
                    HashMap<String, String> popParams = new HashMap<String, String>();
                    String popHttpUri = "";
                    for (String key : postParams.keySet()) {
                        popParams.put(key, postParams.get(key));
                        if (key.equals("http")) {
                            popHttpUri = postParams.get(key);
                        }
                    }
                    popParams.put("token", token);
                    popParams.put("b_v", urlManager.getVersion());
                    popParams.put("b_p", "android");
                    popParams.put("udid", urlManager.getUdId());
                    popParams.put("b_w", UrlManager.getScreenWidth(activity) + "");
                    // An http entry from uri_param overrides the stored base, as it does for
                    // confirm, modal and post.
                    String popUri = !TextUtils2.isEmpty(popHttpUri) ? popHttpUri + action.getUri() : baseUri + action.getUri();
                    loadingDialog.show();
                    try {
                        popRequest.post(4098, popUri, popParams, popCallback, popError, activity);
                    } catch (NetworkException ne) {
                        loadingDialog.dismiss();
                        ToastUtils.show(activity, activity.getString(R.string.tip));
                        ne.printStackTrace();
                    }
                    break;
                }
                case "face": {
                    Intent faceIntent = new Intent(activity, FaceV4Activity.class);
                    faceIntent.putExtra("uri", action.getUri());
                    // The face screen receives the target URI, the force flag and the raw
                    // uri_param, and it sends its own request from those values.
                    faceIntent.putExtra("force", action.isForce());
                    faceIntent.putExtra("uri_param", action.getUri_param());
                    activity.startActivity(faceIntent);
                    Log.e("startActivity", "startActivityAC");
                    break;
                }
                case "editMenu": {//编辑常用应用
                    Intent applicationIntent = new Intent(activity, CustomApplicationActivity.class);
                    activity.startActivity(applicationIntent);
                    break;
                }
                case "setHidden":
                    // The hosting activity must be a FlutterBaseActivity, because the cast happens
                    // before the virtual numbers are loaded.
                    new FCallPhoneComponent((FlutterBaseActivity) activity).loadVirtualNumbers();
                    break;
                case "confirm": {
                    // Builds the form from postParams plus the token and client fields, and adds
                    // the stored coordinates when the action asks for location.
                    HashMap<String, String> params = new HashMap<String, String>();
                    String httpUri = "";
                    for (String key : postParams.keySet()) {
                        params.put(key, postParams.get(key));
                        if (key.equals("http")) {
                            httpUri = postParams.get(key);
                        }
                    }
                    params.put("token", token);
                    params.put("b_v", urlManager.getVersion());
                    params.put("b_p", "android");
                    params.put("udid", urlManager.getUdId());
                    params.put("b_w", UrlManager.getScreenWidth(activity)
                            + "");
                    String requestUrl = "";
                    if (!TextUtils2.isEmpty(httpUri)) {
                        requestUrl = httpUri + action.getUri();
                    } else {
                        requestUrl = baseUri + action.getUri();
                    }

                    // Location is attached only when the action sets isLocation and both
                    // coordinates are non-empty. The address is sent alongside them.
                    if (action.isLocation() && !TextUtils2.isEmpty(Global.Longitude) && !TextUtils2.isEmpty(Global.Latitude)) {
                        params.put("longitude", Global.Longitude);
                        params.put("latitude", Global.Latitude);
                        params.put("address", Global.Address);
                    }
                    if (action.getMsg() != null) {
                        // With a message present, only these five client endpoints ask for
                        // confirmation first. Other URLs with a message go straight to
                        // uploadOrPost.
                        if (requestUrl.contains("/client/setPublic") || requestUrl.contains("/client/setPrivate") || requestUrl.contains("/client/cancelExclusive") || requestUrl.contains("/client/setExclusive") || requestUrl.contains("/client/ViewTaoBao")) {
                            showConfirmDialog(action.getMsg(), requestUrl, params, action.isMust());
                        } else {
                            uploadOrPost(requestUrl, params);
                        }
                    } else {
                        // Without a message, the request runs inline and uses the same file-map
                        // check as uploadOrPost.
                        String className = activity.getClass().getName();
                        Map<String, ArrayList<String>> fileMap = null;
                        if (className.equals("com.dalmevio.mse.activity.InputActivity") || className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity")) {
                            fileMap = (Map<String, ArrayList<String>>) BaseUriUtil.invokeMethod(activity, "getAllFileMap");
                        }
                        if (fileMap != null && fileMap.size() > 0) {
                            params.putAll((Map) BaseUriUtil.invokeMethod(activity, "getAllUrlMap"));
                            loadingDialog.show();
                            HttpClient.getInstance().uploadFiles(activity, requestUrl, params, fileMap, new SuccessCallback() {
                                @Override
                                public void success(String result) throws JSONException {
                                    loadingDialog.dismiss();
                                    ResponseHandler.handleActionResponse(activity, result);
                                }

                                @Override
                                public void success(InputStream iContent, long length) {
                                    loadingDialog.dismiss();
                                }
                            }, new FailureCallback() {
                                @Override
                                public void fail(String result) {
                                    loadingDialog.dismiss();
                                    // Unlike the other upload paths, this failure shows the
                                    // failure text itself rather than the generic tip.
                                    DialogHelper.showMessage(activity, result);
                                }
                            });
                        } else {
                            BaseRequest2 httpClient = HttpClient.getInstance();
                            SuccessCallback requestSucceed = new SuccessCallback() {
                                @Override
                                public void success(String result) {
                                    loadingDialog.dismiss();
                                    ResponseHandler.handleActionResponse(activity, result);
                                }

                                @Override
                                public void success(InputStream iContent, long length) {
                                    loadingDialog.dismiss();
                                }
                            };

                            FailureCallback requestFailed = new FailureCallback() {
                                @Override
                                public void fail(String result) {
                                    loadingDialog.dismiss();
                                    DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                                }
                            };

                            loadingDialog.show();

                            try {
                                httpClient.post(4098, requestUrl, params, requestSucceed, requestFailed, activity);
                            } catch (NetworkException ne) {
                                loadingDialog.dismiss();
                                ToastUtils.show(activity, activity.getString(R.string.tip));
                                ne.printStackTrace();
                            }
                        }
                    }

                    break;
                }
                case "integral":
                    // Opens the Flutter screen with only the fetched token. No entrypoint extra is
                    // set.
                    fetchContactToken(token -> ActivityRouter.getInstance().startActivity(SingleFlutterActivity.class, new Intent().putExtra("token", token)));
                    break;
                case "viewTel":
                    try {
                        // Posts the id from uri_param to the full action URL, including the client
                        // fields. A reply with code 0 carries a new ActionParams, which
                        // CommonUtils.launchAction runs.
                        JSONObject jsonObject = new JSONObject(action.getUri_param());
                        loadingDialog.show();
                        BaseRequest2 request = HttpClient.getInstance();
                        SuccessCallback callback = new SuccessCallback() {
                            @Override
                            public void success(String result) {
                                try {
                                    loadingDialog.dismiss();
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optInt("code") == 0) {
                                        ActionParams data = JsonUtils.fromJson(jsonObject.optString("data"), ActionParams.class);
                                        CommonUtils.launchAction(data, activity);
                                    } else {
                                        ToastUtils.show(jsonObject.optString("desc"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void success(InputStream iContent, long length) {
                                loadingDialog.dismiss();
                            }
                        };
                        FailureCallback error = result -> showViewTelError(result);
                        HashMap<String, String> params = URLParams.getURLParams();
                        params.put("id", jsonObject.optString("id"));
                        try {
                            request.postWithOption(4098, url, params, callback, error, activity, true);
                        } catch (NetworkException ne) {
                            loadingDialog.dismiss();
                            ToastUtils.show(activity, activity.getString(R.string.tip));
                            ne.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "follow":
                    if (action != null) {
                        // Sets the global phone-view flag before the follow screen opens. That
                        // screen receives the full URL, postParams and the raw action URI.
                        Global.PHONE_VIEW = 1;
                        Intent intent = new Intent(activity, FollowActivity.class);
                        intent.putExtra("uri", url);
                        intent.putExtra("postMap", (Serializable) postParams);
                        intent.putExtra("actionUri", action.getUri());
                        new FollowAction(url, postParams, action.getUri());
                        activity.startActivity(intent);
                    }
                    break;
                case "reply": {
                    String placeholder = action.getPlace_hold();
                    // Opens a comment box with the action's placeholder text. Blank input is
                    // rejected and the send button is made unclickable until text is entered.
                    BaseUriUtil.showCommentDialog(activity, placeholder, new BaseUriUtil.CommentInputListener() {
                        @Override
                        public void onLocationReady(int[] ints) {

                        }

                        @Override
                        public void onPublish(Dialog dialog, EditText name, TextView textV) {
                            String text = name.getText().toString();
                            if (text.trim().equals("")) {
                                Toast.makeText(activity, "输入不能为空", Toast.LENGTH_SHORT).show();
                                textV.setClickable(false);
                            } else {
                                textV.setClickable(true);
                                //隐藏自带的软键盘
                                InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                input.hideSoftInputFromWindow(name.getWindowToken(), 0);
                                name.clearFocus();
                                dialog.dismiss();
                                if (action.getAction() != null) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("reply_content", text.trim());
                                    // The reply text goes into the extras argument, not the param
                                    // map. The nested action's performAction therefore sends it
                                    // through mergeExtraParams as reply_content.
                                    ActionHandler replyHandler = new ActionHandler(activity, action.getAction(), null, null, params, null);
                                    replyHandler.performAction();
                                }
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    break;
                }
                case "sheet":
                    if (action.getData() != null && action.getData().size() > 0) {
                        ActionSheet actionSheet = new ActionSheet(activity, action.getData());
                        actionSheet.builder().setCancelable(false).setCanceledOnTouchOutside(true)
                                .setSheetItems(ActionSheet.SheetColor.Blue, new ActionSheet.OnSheetClickListener() {

                                    @Override
                                    public void onClick(int index) {
                                        // The sheet's item indexes are one-based relative to the
                                        // data list: index 1 runs data[0], and index 0 does
                                        // nothing.
                                        if (index > 0) {
                                            ActionEntity actionEntity = action.getData().get(index - 1).getAction();
                                            if (actionEntity != null) {
                                                // The chosen item's action runs in a new handler
                                                // that inherits this handler's caller params, extras
                                                // and page title.
                                                ActionHandler handler = new ActionHandler(activity,
                                                        actionEntity, null, params, extraMap, pageTitle);
                                                handler.performAction();
                                            }
                                        }
                                    }
                                }).show();
                    }
                    break;
                case "pageController":
                    Log.e("urlpageController", action.toString());
                    if (action.getData() != null) {
                        Intent viewPageIntent = new Intent(activity, ViewPageActivity.class);
                        // The whole action, including its data list, is passed to the pager
                        // screen.
                        viewPageIntent.putExtra("pageController", action);
                        activity.startActivity(viewPageIntent);
                    }
                    break;
                case "photoBrowser":
                    if (action != null && action.getPhotos() != null) {
                        // Collects every photo's big URL into one PhotoNewEntity. Its type ends up
                        // as the last photo's description, while all descriptions go in the "date"
                        // extra.
                        PhotoNewEntity photo = new PhotoNewEntity();
                        ArrayList<String> photo_url = new ArrayList<String>();
                        ArrayList<String> type = new ArrayList<String>();
                        ArrayList<PhotoNewEntity> list = new ArrayList<PhotoNewEntity>();
                        for (int i = 0; i < action.getPhotos().size(); i++) {
                            photo_url.add(action.getPhotos().get(i).getBig_url());
                            type.add(action.getPhotos().get(i).getDesc());
                            photo.setPhoto_url(photo_url);
                            photo.setType(action.getPhotos().get(i)
                                    .getDesc());
                        }
                        list.add(photo);
                        Intent intent = new Intent(activity,
                                ImagePagerActivity.class);
                        intent.putExtra("date", type);
                        intent.putExtra("list", list);
                        intent.putExtra("position", 0);
                        intent.putExtra("title", action.getTitle());
                        activity.startActivity(intent);
                    }
                    break;
                case "video": {
                    Intent intent_ij = new Intent(activity,
                            VideoViewActivity.class);
                    intent_ij.putExtra("uri", action.getUri());
                    intent_ij.putExtra("title", action.getTitle());
                    // Playback starts at position 0.
                    intent_ij.putExtra("time", 0);
                    activity.startActivity(intent_ij);
                    break;
                }
                case "map": {
                    Intent intent_map = new Intent(activity,
                            NearByMapActivity.class);
                    intent_map.putExtra("title", pageTitle);
                    // The map screen gets the full URL plus postParams and the raw URI, so it can
                    // send its own requests. mapLocation passes the same extras.
                    intent_map.putExtra("uri", url);
                    intent_map.putExtra("postMap", (Serializable) postParams);
                    intent_map.putExtra("actionUri", action.getUri());
                    activity.startActivity(intent_map);
                    break;
                }
                case "wap": {
                    Intent intent_wap = new Intent(activity, WapActivity.class);
                    intent_wap.putExtra("title", action.getTitle());
                    intent_wap.putExtra("uri", action.getUri());
                    activity.startActivity(intent_wap);
                    break;
                }
                case "exam": {
                    Intent intent_exam = new Intent(activity, ExamActivity.class);
                    intent_exam.putExtra("uri", url);
                    activity.startActivity(intent_exam);
                    break;
                }
                case "mapSearch": {
                    Intent mapIntent = new Intent(activity, MapHouseActivity.class);
                    mapIntent.putExtra("url", url);
                    activity.startActivity(mapIntent);
                    break;
                }
                case "mapLocation": {
                    Intent intent_mapLocation = new Intent(activity,
                            LocationMapActivity.class);
                    intent_mapLocation.putExtra("title", pageTitle);
                    intent_mapLocation.putExtra("uri", url);
                    intent_mapLocation.putExtra("postMap",
                            (Serializable) postParams);
                    intent_mapLocation.putExtra("actionUri", action.getUri());
                    activity.startActivity(intent_mapLocation);
                    break;
                }
                case "mapRound": {
                    Intent intent_mapRound = new Intent(activity,
                            PoiAroundSearchActivity.class);
                    // Passes the action's coordinates to the nearby-place search screen.
                    intent_mapRound.putExtra("latitude", action.getLatitude());
                    intent_mapRound.putExtra("longitude", action.getLongitude());
                    activity.startActivity(intent_mapRound);
                    break;
                }
                case "mapTrail": {
                    Intent intent_mapTrail = new Intent(activity,
                            TrackActivity.class);
                    intent_mapTrail.putExtra("uri", url);
                    activity.startActivity(intent_mapTrail);
                    break;
                }
                case "list": {
                    System.out.println("zll--" + url);
                    Intent intent_input_list = null;
                    // House and client list URLs open dedicated screens. postParams must contain
                    // type here, because equals is called on it: "出租" (for rent) or "求租" (wanting
                    // to rent) selects houseType 1, and anything else selects 0.
                    if (url.contains("viewHouseList") || url.contains("ViewHouseList")) {
                        intent_input_list = new Intent(activity, HouseListActivity.class);
                        if (postParams.get("type").equals("出租")) {
                            intent_input_list.putExtra("houseType", 1);
                        } else {
                            intent_input_list.putExtra("houseType", 0);
                        }
                        intent_input_list.putExtra("ids", postParams.get("ids"));
                        if (!TextUtils2.isEmpty(postParams.get("keyword"))) {
                            // Inside the keyword text, "keyword" is rewritten to "type" and
                            // "field" to "value" before UrlCodec encodes it.
                            intent_input_list.putExtra("keyword", UrlCodec.encode(postParams.get("keyword").replace("keyword", "type").replace("field", "value"
                            )));
                        }
                    } else if (url.contains("ViewClientList") || url.contains("viewClientList")) {
                        intent_input_list = new Intent(activity, HouseClientFilterActivity.class);
                        if (postParams.get("type").equals("求租")) {
                            intent_input_list.putExtra("houseType", 1);
                        } else {
                            intent_input_list.putExtra("houseType", 0);
                        }
                        if (!TextUtils2.isEmpty(postParams.get("keyword"))) {
                            // The client-number label "客源编号" is renamed to "需求编号" before encoding,
                            // to match the filter screen's field name.
                            intent_input_list.putExtra("keyword", UrlCodec.encode(postParams.get("keyword").replace("客源编号", "需求编号")));
                        }
                    } else if (url.contains("/summary/summaryList")) {
                        intent_input_list = new Intent(activity, DailySummaryActivity.class);
                    } else {
                        // Other lists open the generic list screen with the full URL and any
                        // filter id, value and JSON from postParams.
                        intent_input_list = new Intent(activity, MyListActivity.class);
                        intent_input_list.putExtra("uri", url);
                        intent_input_list.putExtra("filterId", postParams.get("filterId"));
                        intent_input_list.putExtra("filterValue", postParams.get("filterValue"));
                        intent_input_list.putExtra("filterJson", postParams.get("filterJson"));
                    }
                    activity.startActivity(intent_input_list);
                    break;
                }
                case "pageList": {
                    Intent intent_page_list;
                    if (url.contains("viewHouseList") || url.contains("ViewHouseList")) {
                        intent_page_list = new Intent(activity, HouseListActivity.class);
                        try {
                            // Unlike the list case, type is read from uri_param. A parse failure
                            // is only logged, and the screen still opens without houseType.
                            if (new JSONObject(action.getUri_param()).optString("type").equals("出租")) {
                                intent_page_list.putExtra("houseType", 1);
                            } else {
                                intent_page_list.putExtra("houseType", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("ViewClientList")) {
                        intent_page_list = new Intent(activity, HouseClientFilterActivity.class);
                        try {
                            if (new JSONObject(action.getUri_param()).optString("type").equals("求租")) {
                                intent_page_list.putExtra("houseType", 1);
                            } else {
                                intent_page_list.putExtra("houseType", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent_page_list = new Intent(activity, MyPageListActivity.class);
                        intent_page_list.putExtra("uri", url);
                    }
                    activity.startActivity(intent_page_list);
                    break;
                }
                case "MixedList": {
                    Intent intent_input_Mixed = new Intent(activity, MixedListActivity.class);
                    intent_input_Mixed.putExtra("uri", url);
                    activity.startActivity(intent_input_Mixed);
                    break;
                }
                case "detail": {
                    Intent intent_detail = null;
                    if (action.getUri().contains("viewHouseDetail")) {
                        // House and client detail screens need an id. A missing id returns from
                        // performAction without opening anything.
                        String id = postParams.get("id");
                        if (id == null) {
                            return;
                        }
                        intent_detail = new Intent(activity, HouseDetailActivity.class);
                        intent_detail.putExtra("houseId", id);
                    } else if (action.getUri().contains("viewClientDetail") || action.getUri().contains("ViewClientDetail")) {
                        String id = postParams.get("id");
                        if (id == null) {
                            return;
                        }
                        intent_detail = new Intent(activity, ClientDetailActivity.class);
                        intent_detail.putExtra("clientId", id);
                    } else {
                        // Any other detail opens the generic screen with the full URL, postParams
                        // and the raw URI.
                        intent_detail = new Intent(activity, DetailActivity.class);
                        intent_detail.putExtra("uri", url);
                        intent_detail.putExtra("postMap", (Serializable) postParams);
                        intent_detail.putExtra("actionUri", action.getUri());
                    }
                    activity.startActivity(intent_detail);
                    break;
                }
                case "input": {
                    Intent intent_input = new Intent(activity, InputActivity.class);
                    intent_input.putExtra("uri", url);
                    intent_input.putExtra("postMap", (Serializable) postParams);
                    intent_input.putExtra("actionUri", action.getUri());
                    // The generic input intent is used only in the last branch. House edit and
                    // house entry URIs open dedicated screens instead.
                    if (action.getUri().contains("house/ViewHouseModify")) {
                        Intent intent = new Intent(activity, HouseOperationObjectActivity.class);
                        intent.putExtra("house_id", postParams.get("house_id"));
                        activity.startActivity(intent);
                    } else if (action.getUri().contains("/house/ViewHouseInput")) {
                        ActivityRouter.getInstance().startActivity(HouseOperationBasicActivity.class, new Intent().putExtra("purpose", postParams.get("purpose"))
                                .putExtra("type", postParams.get("type")));
                    } else {
                        activity.startActivity(intent_input);
                    }
                    break;
                }
                case "getAttendanceList":
                    if (action != null) {
                        ActivityRouter.getInstance().startActivity(BrivolioListActivity.class);
                    }
                    break;
                case "assistList":
                    if (action != null) {
                        ActivityRouter.getInstance().startActivity(ClientHelperActivity.class);
                    }
                    break;
                case "visitlist":
                    if (action != null) {
                        ActivityRouter.getInstance().startActivity(JalroTixActivity.class);
                    }
                    break;
                case "dealInput": {
                    Intent intentDealInput = new Intent(activity, LordaTecInputActivity.class);
                    String houseId = "";
                    String houseCode = "";
                    String houseQuality = "";
                    String ownerName = "";
                    String ownerGenderType = "";
                    String paymentPlan = "";
                    try {
                        // Each field is read with optString, so missing keys and a malformed
                        // uri_param both leave "". The result returns under request code 4444.
                        JSONObject object = new JSONObject(action.getUri_param());
                        houseId = object.optString("houseId");
                        houseCode = object.optString("houseCode");
                        houseQuality = object.optString("houseQuality");
                        ownerName = object.optString("ownerName");
                        ownerGenderType = object.optString("ownerGender");
                        paymentPlan = object.optString("payment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intentDealInput.putExtra("houseId", houseId);
                    intentDealInput.putExtra("houseCode", houseCode);
                    intentDealInput.putExtra("houseQuality", houseQuality);
                    intentDealInput.putExtra("ownerName", ownerName);
                    intentDealInput.putExtra("ownerGender", ownerGenderType);
                    intentDealInput.putExtra("payment", paymentPlan);
                    activity.startActivityForResult(intentDealInput, 4444);
                    break;
                }
                case "lordaTecList":
                    activity.startActivity(new Intent(activity, LordaTecListActivity.class));
                    break;
                case "uploadAliyunImage": {
                    Intent intentUploadImage = new Intent(activity, UploadHouseImagesActivity.class);
                    // The image screen receives the action's select setting and postParams for its
                    // upload.
                    intentUploadImage.putExtra("select", action.getSelect());
                    intentUploadImage.putExtra("postMap", (Serializable) postParams);
                    activity.startActivity(intentUploadImage);
                    break;
                }
                case "js":
                    // DetailActivity's static web view takes priority. InputActivity's is used
                    // only when the first one is null, and nothing runs if both are null.
                    if (DetailActivity.jsWebView != null) {
                        callJavascript(DetailActivity.jsWebView, action.getFunctionName(), action.getUri_param());
                    } else if (InputActivity.jsWebView != null) {
                        callJavascript(InputActivity.jsWebView, action.getFunctionName(), action.getUri_param());
                    }
                    break;
                case "signName": {
                    Intent intent_signName = new Intent(activity, SignNameActivity.class);
                    intent_signName.putExtra("action", action);
                    activity.startActivity(intent_signName);
                    break;
                }
                case "qjPhone": {
                    Intent intent_phone = new Intent(activity, PhoneMainActivity.class);
                    activity.startActivity(intent_phone);
                    break;
                }
                case "share":
                    if (action != null) {
                        share(activity);
                    }
                    break;
                case "phone":
                    // An empty number shows a toast and returns from performAction.
                    if (action.getUri() == null || action.getUri().equals("")) {
                        Toast.makeText(activity, "经纪人没有留下电话",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without call permission, the permission is requested under code 2 and no
                    // call is made this time, so the user has to tap again after granting it.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                                2);
                    } else {
                        // A call id hands the call to the EventBus subscriber as event 22 with a
                        // CallPhone payload. Otherwise the number is dialled directly with
                        // ACTION_CALL.
                        if (action.getCallId() != null && action.getCallId().length() > 0) {
                            EventBusUtils.post(new EventMessage<>(22, new CallPhone(action.getCallId(), action.getUri())));
                        } else {
                            Intent no_intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + action.getUri()));
                            activity.startActivity(no_intent);
                        }
                    }
                    break;
                case "modal": {
                    // For the hide-call endpoint, a tips text combined with ifCall false shows the
                    // tips and stops. If uri_param cannot be parsed, the request goes ahead.
                    if ("/data/chooseHideCall".equals(action.getUri())) {
                        try {
                            NoHarassmentVO vo = JsonUtils.fromJson(action.getUri_param(), NoHarassmentVO.class);
                            if (!TextUtils2.isEmpty(vo.getTips()) && !vo.getIfCall()) {
                                DialogHelper.showMessage(activity, vo.getTips());
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    String httpUri = "";
                    for (String key : postParams.keySet()) {
                        params.put(key, postParams.get(key));
                        if (key.equals("http")) {
                            httpUri = postParams.get(key);
                        }
                    }
                    params.put("token", token);
                    params.put("b_v", urlManager.getVersion());
                    params.put("b_p", "android");
                    params.put("udid", urlManager.getUdId());
                    params.put("b_w", UrlManager.getScreenWidth(activity)
                            + "");
                    BaseRequest2 request = HttpClient.getInstance();
                    SuccessCallback callback = new SuccessCallback() {
                        @Override
                        public void success(String result) {
                            loadingDialog.dismiss();
                            // The hide-call endpoint's reply is shown as a privacy dialog. Every
                            // other modal reply is shown as a list dialog, both sized by the
                            // action's width.
                            if (action.getUri().contains("chooseHideCall")) {
                                ResponseHandler.showPrivacyDialog(activity, result, action.getWidth());
                            } else {
                                ResponseHandler.showListDialog(activity, result, action.getWidth());
                            }
                        }

                        @Override
                        public void success(InputStream iContent, long length) {
                            loadingDialog.dismiss();
                        }
                    };

                    FailureCallback error = new FailureCallback() {
                        @Override
                        public void fail(String result) {
                            loadingDialog.dismiss();
                            DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                        }
                    };
                    try {
                        if (!TextUtils2.isEmpty(httpUri)) {
                            request.post(4098, httpUri + action.getUri(), params, callback, error, activity);
                        } else {
                            request.post(4098, baseUri + action.getUri(), params, callback, error, activity);
                        }
                    } catch (NetworkException ne) {
                        loadingDialog.dismiss();
                        ToastUtils.show(activity, activity.getString(R.string.tip));
                        ne.printStackTrace();
                    }
                    break;
                }
                case "post": {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String httpUri = "";
                    for (String key : postParams.keySet()) {
                        params.put(key, postParams.get(key));
                        if (key.equals("http")) {
                            httpUri = postParams.get(key);
                        }
                    }
                    // When the action sets isWifi and NetworkUtils.getNetworkType returns 1, the
                    // connection's SSID and BSSID are sent as the eall_wifi JSON field.
                    if (action.isWifi() && NetworkUtils.getNetworkType(activity) == 1) {
                        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        Log.d("wifiInfo", wifiInfo.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            String ssid = wifiInfo.getSSID();
                            // getSSID wraps the name in double quotes, so the first and last
                            // characters are removed. For example, "Office" in quotes becomes
                            // Office.
                            jsonObject.put("SSID", ssid.substring(1, ssid.length() - 1));
                            jsonObject.put("BSSID", wifiInfo.getBSSID());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            params.put("eall_wifi", jsonObject.toString());
                        }
                    }
                    params.put("token", token);
                    params.put("b_v", urlManager.getVersion());
                    params.put("b_p", "android");
                    params.put("udid", urlManager.getUdId());
                    params.put("b_w", UrlManager.getScreenWidth(activity)
                            + "");

                    String requestUrl = "";
                    if (!TextUtils2.isEmpty(httpUri)) {
                        requestUrl = httpUri + action.getUri();
                    } else {
                        requestUrl = baseUri + action.getUri();
                    }

                    if (action.isLocation() && !TextUtils2.isEmpty(Global.Longitude) && !TextUtils2.isEmpty(Global.Latitude)) {
                        params.put("longitude", Global.Longitude);
                        params.put("latitude", Global.Latitude);
                        params.put("address", Global.Address);
                    }

                    // Files pending on the three known input or detail screens turn this post into
                    // a multipart upload, as in uploadOrPost.
                    String className = activity.getClass().getName();
                    Map<String, ArrayList<String>> fileMap = null;
                    if (className.equals("com.dalmevio.mse.activity.InputActivity") || className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity")) {
                        fileMap = (Map<String, ArrayList<String>>) BaseUriUtil.invokeMethod(activity, "getAllFileMap");
                    }
                    if (fileMap != null && fileMap.size() > 0) {
                        params.putAll((Map) BaseUriUtil.invokeMethod(activity, "getAllUrlMap"));
                        loadingDialog.show();
                        HttpClient.getInstance().uploadFiles(activity, requestUrl, params, fileMap, new SuccessCallback() {
                            @Override
                            public void success(String result) throws JSONException {
                                loadingDialog.dismiss();
                                ResponseHandler.handleActionResponse(activity, result);
                            }

                            @Override
                            public void success(InputStream iContent, long length) {
                                loadingDialog.dismiss();
                            }
                        }, new FailureCallback() {
                            @Override
                            public void fail(String result) {
                                loadingDialog.dismiss();
                                DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                            }
                        });
                    } else {
                        BaseRequest2 httpClient = HttpClient.getInstance();
                        SuccessCallback requestSucceed = new SuccessCallback() {
                            @Override
                            public void success(String result) {
                                loadingDialog.dismiss();
                                ResponseHandler.handleActionResponse(activity, result);
                            }

                            @Override
                            public void success(InputStream iContent, long length) {
                                loadingDialog.dismiss();
                            }
                        };

                        FailureCallback requestFailed = new FailureCallback() {
                            @Override
                            public void fail(String result) {
                                loadingDialog.dismiss();
                                DialogHelper.showMessage(activity, activity.getResources().getString(R.string.tip));
                            }
                        };

                        loadingDialog.show();

                        try {
                            httpClient.post(4098, requestUrl, params, requestSucceed, requestFailed, activity);
                        } catch (NetworkException ne) {
                            loadingDialog.dismiss();
                            ToastUtils.show(activity, activity.getString(R.string.tip));
                            ne.printStackTrace();
                        }
                    }
                    break;
                }
                case "exclusiveCode":
                    // The QR screen shows the code for the userId taken from postParams.
                    ActivityRouter.getInstance().startActivity(AgentQrActivity.class, new Intent().putExtra("userId", postParams.get("userId")));
                    break;
                case "back":
                    if (!TextUtils2.isEmpty(action.getBack_index() + "")) {
                        // -999 returns to the top, as in the choose case. -900 finishes this
                        // screen and sets three global refresh flags. Other values use the same
                        // first-character-dropping parse as choose.
                        if (action.getBack_index() == -999) {
                            if (action.isRefresh()) {
                                Global.Back_refresh = true;
                            }
                            Global.Back_Top = true;
                            activity.finish();
                        } else if (action.getBack_index() == -900) {
                            activity.finish();
                            Global.ISREFRESHAPP = true;
                            Global.ISREFRESHDESK = true;
                            Global.ISREFRESHME = true;
                        } else {
                            String index_back = action.getBack_index() + "";
                            boolean refresh = action.isRefresh();
                            if (refresh) {
                                Global.Back_refresh = true;
                            }
                            if (!TextUtils2.isEmpty(index_back) && index_back.length() > 1) {
                                Global.Back_Index = Integer.parseInt(index_back
                                        .substring(1));
                            } else {
                                Global.Back_Index = 0;
                            }
                            if (Global.Back_Index > 0) {
                                activity.finish();
                            }
                            if (Global.Back_Index == 0 && refresh) {
                                Intent intent = new Intent();
                                intent.setAction("refreshAction");

                                activity.sendBroadcast(intent);
                            }
                        }
                    }
                    break;
                case "outer": {
                    // Hands the raw URI to whatever app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(action.getUri());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    break;
                }
                case "tabDetail": {
                    // The tabbed and paged detail screens receive the full URL, postParams and the
                    // raw URI.
                    Intent intent_tabDetail = new Intent(activity, TabDetailActivity.class);
                    intent_tabDetail.putExtra("uri", url);
                    intent_tabDetail.putExtra("postMap", (Serializable) postParams);
                    intent_tabDetail.putExtra("actionUri", action.getUri());
                    activity.startActivity(intent_tabDetail);
                    break;
                }
                case "pageDetail": {
                    Intent action_pageDetail = new Intent(activity, PageDetailActivity.class);
                    action_pageDetail.putExtra("uri", url);
                    action_pageDetail.putExtra("postMap", (Serializable) postParams);
                    action_pageDetail.putExtra("actionUri", action.getUri());
                    activity.startActivity(action_pageDetail);
                    break;
                }
                case "sendKey":
                    // The hosting activity must be a BaseActivity, and house_id comes from
                    // postParams.
                    sendKey(postParams.get("house_id"), (BaseActivity) activity);
                    break;
                case "audio": {
                    Intent intent_audio = new Intent(activity,
                            VoiceActivity.class);
                    // The voice screen receives the house, client and document identifiers carried
                    // directly on the action.
                    intent_audio.putExtra("title", action.getTitle());
                    intent_audio.putExtra("uri", action.getUri());
                    intent_audio.putExtra("house_id", action.getHouse_id());
                    intent_audio.putExtra("house_code", action.getHouse_code());
                    intent_audio.putExtra("client_id", action.getClient_id());
                    intent_audio.putExtra("client_code", action.getClient_code());
                    intent_audio.putExtra("document_id", action.getDocument_id());
                    intent_audio.putExtra("fk_type", action.getFk_type());
                    activity.startActivity(intent_audio);
                    break;
                }
                case "capScreen":
                    // Works only on DetailActivity. The scroll view is captured whole and saved as
                    // a JPEG, and message 101 then makes the handler open the bitmap share dialog
                    // in a later main-loop pass.
                    if (activity.getClass().getName().equals("com.dalmevio.mse.activity.DetailActivity")) {
                        ScrollChangedScrollView scrollDetail = ((DetailActivity) activity).scrcollDetail;
                        if (scrollDetail != null) {
                            Bitmap bitmap = BaseUriUtil.captureScrollView(scrollDetail);
                            if (bitmap != null) {
                                String picPath = saveBitmap(bitmap);
                                Message message = new Message();
                                message.obj = picPath;
                                message.what = 101;
                                handler.sendMessage(message);
                            }
                        }
                    }
                    break;
                case "ParseContent": {
                    ArrayList<String> image_arr = action.getImageList();
                    if (action.getContent() != null) {
                        // Text content on the action overrides the content inside the share bill
                        // before the share component is built.
                        action.getShareBillVO().setContent(action.getContent());
                    }
                    // Picks the share kind. house_type "出租" (for rent) gives 3; otherwise
                    // house_quality "一手" (first-hand) gives 1; anything else gives 2.
                    int core_type = 2;
                    if (action.getHouse_type().equals("出租")) {
                        core_type = 3;
                    } else if (action.getHouse_quality().equals("一手")) {
                        core_type = 1;
                    }
                    ShareHouseComponent.Companion.create((BaseActivity) activity, image_arr, action.getShareBillVO(), core_type);
                    break;
                }
                case "shareContent": {
                    ArrayList<String> imageArray = action.getImageList();
                    if (action.getContent() != null) {
                        action.getShareBillVO().setContent(action.getContent());
                    }
                    // Same as ParseContent, but with the fixed share kind 9.
                    ShareHouseComponent.Companion.create((BaseActivity) activity, imageArray, action.getShareBillVO(), 9);
                    break;
                }
                case "listWechat":
                    ActivityRouter.getInstance().startActivity(WeChatListActivity.class);
                    break;
                case "houseStore":
                    if (action != null) {
                        ActivityRouter.getInstance().startActivity(HouseStoreActivity.class);
                    }
                    break;
                case "addMyStore":
                case "cancelMyStore":
                    try {
                        // houseIds comes from uri_param. The first character of the action URI is
                        // removed before it is joined to UrlConfig's URL, so "/store/add" becomes
                        // the base URL plus "store/add".
                        JSONObject jsonObject = new JSONObject(action.getUri_param());
                        String houseIds = jsonObject.optString("houseIds");
                        loadingDialog.show();
                        BaseRequest2 request = HttpClient.getInstance();
                        SuccessCallback callback = new SuccessCallback() {
                            @Override
                            public void success(String result) {
                                // On success the page is told to refresh by broadcast, a toast
                                // names the add or remove, and EventMessage 19 is posted for other
                                // listeners.
                                Intent intent = new Intent();
                                intent.setAction("refreshAction");
                                activity.sendBroadcast(intent);
                                if (action.getType().equals("addMyStore")) {
                                    ToastUtils.show(activity, "添加成功", R.drawable.ic_toast_succeed);
                                } else {
                                    ToastUtils.show(activity, "删除成功", R.drawable.ic_toast_succeed);
                                }
                                EventBusUtils.post(new EventMessage<>(19, null));
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void success(InputStream iContent, long length) {
                                loadingDialog.dismiss();
                            }
                        };
                        FailureCallback error = result -> showStoreError(result);
                        HashMap<String, String> params = URLParams.getURLParams();
                        params.put("houseIds", houseIds);
                        String uriStore = action.getUri().substring(1);
                        String urlStore = UrlConfig.Companion.getUrl() + uriStore;
                        try {
                            request.postWithOption(4098, urlStore, params, callback, error, activity, true);
                        } catch (NetworkException ne) {
                            loadingDialog.dismiss();
                            ToastUtils.show(activity, activity.getString(R.string.tip));
                            ne.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "refreshView":
                    if (refreshListener != null) {
                        String refreshUri = action.getUri();
                        String refreshParam = action.getUri_param();
                        refreshListener.refresh(refreshUri, refreshParam);
                    }
                    break;
                case "uploadAvatar": {
                    // The action is stored in Global for the hosting screen to read. Only the five
                    // known screens are asked to start the avatar upload.
                    Global.actionEntity = action;
                    String className = activity.getClass().getName();
                    if (className.equals("com.dalmevio.mse.activity.DetailActivity") || className.equals("com.dalmevio.mse.activity.MyListActivity") || className.equals("com.dalmevio.mse.activity.TabDetailActivity") || className.equals("com.dalmevio.mse.activity.MixedListActivity") || className.equals("com.dalmevio.mse.activity.InputActivity")) {
                        BaseUriUtil.invokeMethod(activity, "uploadAvatar");
                    }
                    break;
                }
                case "uploadImage": {
                    Intent intent_image = new Intent(activity, UploadImageActivity.class);
                    intent_image.putExtra("action", action);
                    // The image screen receives both the full URL and the base URI plus action
                    // URI, along with postParams.
                    intent_image.putExtra("uri", url);
                    intent_image.putExtra("baseUri", baseUri + action.getUri());
                    intent_image.putExtra("postMap", (Serializable) postParams);
                    activity.startActivity(intent_image);
                    break;
                }
                case "uploadVideo": {
                    Intent intent_video = new Intent(activity, UploadVideoActivity.class);
                    intent_video.putExtra("action", action);
                    // The title from setTitle and the upload URI are added only when they are not
                    // empty.
                    if (title != null && !"".equals(title)) {
                        intent_video.putExtra("title", title);
                    }
                    if (action.getUri() != null && !"".equals(action.getUri())) {
                        intent_video.putExtra("baseUri", baseUri + action.getUri());
                    }
                    intent_video.putExtra("postMap", (Serializable) postParams);
                    activity.startActivity(intent_video);
                    break;
                }
                case "uploadVideoNew": {
                    Intent intent_video_new = new Intent(activity, AliyunUploadVideoActivity.class);
                    intent_video_new.putExtra("action", action);
                    if (title != null && !"".equals(title)) {
                        intent_video_new.putExtra("title", title);
                    }
                    if (action.getUri() != null && !"".equals(action.getUri())) {
                        intent_video_new.putExtra("baseUri", baseUri + action.getUri());
                    }
                    intent_video_new.putExtra("postMap", (Serializable) postParams);
                    // The new video upload screen returns its result under
                    // DetailActivity.REQUEST_CODE_CAMERA.
                    activity.startActivityForResult(intent_video_new, DetailActivity.REQUEST_CODE_CAMERA);
                    break;
                }
                case "office":
                    if (!TextUtils2.isEmpty(action.getUri())) {
                        String fileUrl = action.getUri();
                        String os_type = "";
                        if (!TextUtils2.isEmpty(action.getUri_param())) {
                            try {
                                JSONObject object = new JSONObject(action.getUri_param());
                                os_type = object.optString("type");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The name is the text after the last "/". For example, ".../docs/a.pdf"
                        // gives "a.pdf", which is looked up in the EallFile folder on external
                        // storage.
                        String fileNeme = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                        String appDirectoryName = Environment.getExternalStorageDirectory() + "/EallFile/";//最基本文件保存地址
                        File file = new File(appDirectoryName + fileNeme);
                        // A file already on disk opens at once. Otherwise it is downloaded first
                        // and opened when the write completes.
                        if (file.exists()) {
                            openFile(activity, file, os_type);
                        } else {
                            downloadAndOpen(fileUrl, appDirectoryName, fileNeme, os_type);
                        }
                    }
                    break;
                case "durationRecord": {
                    String docId = postParams.get("document_id");
                    String fktype = postParams.get("type");
                    String houseID = "";
                    String clientId = "";
                    // The type must be present. "出售" (for sale) and "出租" (for rent) records pass
                    // the house id, and all other types pass the client id.
                    if (fktype.equals("出售") || fktype.equals("出租")) {
                        houseID = postParams.get("house_id");
                        clientId = "";
                    } else {
                        houseID = "";
                        clientId = postParams.get("client_id");
                    }
                    new DurationRecordDialog((BaseActivity) activity, docId, fktype, houseID, clientId).start();
                    break;
                }
                case "customerInsight": {
                    HouseTrackVO dataTelVO = JsonUtils.fromJson(action.getUri_param(), HouseTrackVO.class);
                    // Several numbers open a picker dialog, none returns from performAction, and
                    // exactly one opens the insight screen for that number's tel_id.
                    if (dataTelVO.getData().size() > 1) {
                        new HouseTelDialog(activity, dataTelVO.getData());
                    } else if (dataTelVO.getData().isEmpty()) {
                        return;
                    } else {
                        Intent insightIntent = new Intent(activity, InsightActivity.class);
                        insightIntent.putExtra("telId", dataTelVO.getData().get(0).getTel_id());
                        activity.startActivity(insightIntent);
                    }
                    break;
                }
                case "inviteRegister":
                    new InviteRegisterDialog(activity, JsonUtils.fromJson(action.getUri_param(), HouseTrackVO.class).getData());
                    break;
                case "marketingPlan":
                    ActivityRouter.getInstance().startActivity(CustomerPlanActivity.class);
                    break;

                case "posters":
                    ActivityRouter.getInstance().startActivity(WeChatListActivity.class);
                    break;
                case "ChatOnFkDetail": {
                    String fkId = "";
                    String type = "";
                    try {
                        JSONObject object = new JSONObject(action.getUri_param());
                        fkId = object.optString("fk_id");
                        type = object.optString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The chat list dialog gets the full chat URL, the token, and the record id
                    // and type from uri_param.
                    new ChatListDialog(activity, baseUri + action.getUri(), token, fkId, type);
                    break;
                }
                case "setRemind":
                    fetchContactToken(this::openAddRemind);
                    break;
                case "checkWap":
                    openWebWithToken();
                    break;
                case "housePool":
                    // The maintenance screen opens for a result under request code 1000.
                    activity.startActivityForResult(new Intent(activity, HouseMaintainActivity.class), 1000);
                    break;
                case "recommendOneself": {
                    // Sends uri_param, parsed as a string map, to paramUrl without the client
                    // fields. The reply is first checked with an untyped ResultVO, then parsed as
                    // a typed HouseOwnerVO for the sheet.
                    loadingDialog.show();
                    BaseRequest2 request = HttpClient.getInstance();
                    SuccessCallback callback = new SuccessCallback() {
                        @Override
                        public void success(String result) {
                            try {
                                ResultVO<String> statusVo = JsonUtils.fromJson(result, ResultVO.class);
                                if (statusVo.getStatusCode() != 1000) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(statusVo.getMessage());
                                    return;
                                }
                                ResultVO<HouseOwnerVO> vo = JsonUtils.fromJson(result, new TypeToken<ResultVO<HouseOwnerVO>>() {
                                });
                                loadingDialog.dismiss();
                                BottomSheetDialog dialog = new BottomSheetDialog(activity);
                                View sheetView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_owner_send, null);
                                dialog.setContentView(sheetView);
                                if (dialog.getWindow() != null) {
                                    // The sheet container's background is made transparent, so
                                    // only the inflated layout's own background is visible.
                                    View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                                }
                                sheetView.findViewById(R.id.tv_share_mini).setOnClickListener((view) -> {
                                    // The share path carries the agent id from PrefsStore "fromId"
                                    // plus the house's type, code and id. The same string is also
                                    // set as the path.
                                    UMMin umMin = new UMMin("pages/houseRecommendation/HouseRecommendation?agentId=" + PrefsStore.getString("fromId") + "&utype=" + vo.getResult().getFyType() + "&houseCode=" + vo.getResult().getHouseCode() + "&houseId=" + vo.getResult().getFkId());
                                    umMin.setThumb(new UMImage(activity, "https://media.example/website/icon/pic_share_mini_owner.png"));  //小程序消息封面图片
                                    umMin.setTitle("填写业主自荐");   //小程序消息title
                                    umMin.setDescription("填写业主自荐");
                                    umMin.setPath("pages/houseRecommendation/HouseRecommendation?agentId=" + PrefsStore.getString("fromId") + "&utype=" + vo.getResult().getFyType() + "&houseCode=" + vo.getResult().getHouseCode() + "&houseId=" + vo.getResult().getFkId());
                                    umMin.setUserName(BuildConfig2.getMiniProgramUserName());
                                    Dialog shareDialog = DialogsKt.showLoadingDialog(activity, "加载中");
                                    new ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(ShareHouseComponentKt.createHtmlShareListener(activity, shareDialog))
                                            .share();
                                    dialog.cancel();
                                });
                                sheetView.findViewById(R.id.tv_share_chat).setOnClickListener((view) -> {
                                    // The chat option opens a chat dialog on the owner's URI with
                                    // the house's identifiers, then closes the sheet.
                                    new ChatBottomDialog(activity, baseUri + vo.getResult().getUri(), token, vo.getResult().getFkId(), vo.getResult().getType(), vo.getResult().getHouseCode(), vo.getResult().getFyType());
                                    dialog.cancel();
                                });
                                sheetView.findViewById(R.id.tv_share_cancel).setOnClickListener((view) -> dialog.cancel());
                                dialog.show();
                            } catch (Exception e) {

                            } finally {
                                // Runs even when building the sheet throws, and the swallowed
                                // exception in the catch above leaves no sheet shown.
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void success(InputStream iContent, long length) {
                            loadingDialog.dismiss();
                        }
                    };
                    FailureCallback error = result -> showRecommendError(result);
                    try {
                        request.post(4098, paramUrl, JsonUtils.fromJson(action.getUri_param(), new TypeToken<HashMap<String, String>>() {
                        }), callback, error, activity);
                    } catch (NetworkException ne) {
                        loadingDialog.dismiss();
                        ToastUtils.show(activity, activity.getString(R.string.tip));
                        ne.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public AlertDialog showModal(Activity activity, List<DetailDataEntity> detailDataList, int width) {
        // Builds a modal dialog of detail rows. The dialog is shown before its window content is
        // replaced, and width sets its size: a positive width is in dp, and 0 or less means 90% of
        // the screen.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        Window window_temp = dialog.getWindow();
        window_temp.setContentView(R.layout.layout_modal);
        WindowManager wm_temp = activity.getWindowManager();
        int screenWidth = wm_temp.getDefaultDisplay().getWidth();
        int screenHeight = wm_temp.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = window_temp.getAttributes();
        if (width > 0) {
            p.width = DimensionKt.dpToPx(activity, width);
        } else {
            // For example, a 1080-pixel-wide screen gives a dialog 972 pixels wide.
            p.width = (int) (screenWidth * 0.9);
        }
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window_temp.setAttributes(p);
        LinearLayout ll_container = (LinearLayout) window_temp
                .findViewById(R.id.ll_detail_container);
        ll_container.removeAllViews();
        // The builder gets the detail list, the container and the screen width. All other inputs
        // are null, and the flags are false and true.
        DetailViewBuilder builder_view = new DetailViewBuilder(activity, detailDataList,
                null, null, null, null, null, null,
                null, null, null, false, true, null,
                null, null, ll_container, null, null,
                null, screenWidth);
        builder_view.buildDetailViews(ll_container);
        // The dialog is handed to the builder so that the modal's own views can close it.
        builder_view.setDialog(dialog);
        return dialog;
    }

    public void share(Activity activity) {
    }
}
