/*
 * Builds and runs a form that the server describes. loadData sends a request made from the
 * intent's postMap, the uri_param JSON and device fields; handleDataJson parses the reply,
 * setupNavigation sets up the top bar, and buildWidgets turns each row into views inside
 * llContainer. Two maps are shared: widgetMap links widget ids to the views that later receive
 * picker results, and formValues collects field values, which are pushed to the NavigationBar
 * through setQueryParams. Results from onActivityResult and the "choosehouse" broadcast write into
 * both maps and can start a widget's ActionEntity. JS code in the reply runs in a shared WebView
 * whose bridge can replace the rows and rebuild the form, and reloads come from the refresh
 * listener, the "refreshAction" broadcast and a global flag checked in onResume.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.adapter.InputUpImageAdapter;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.InputImageEntity;
import com.dalmevio.mse.entity.NavigationEntity;
import com.dalmevio.mse.entity.TestEntity;
import com.dalmevio.mse.entity.TestViewEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.Single_NetImageView;
import com.taizou.yfsaas.R;

import app.dialog.NumberFormatUtil;
import app.main.core.ActionRefresher;
import app.form.upimage.BaseWidget;
import app.main.core.form.ButtonWidget;
import app.main.core.form.InputWidget;
import app.form.upimage.TextInputWidget;
import app.form.upimage.UpImageItem;
import app.form.FormItem;
import app.js.bridge.JsActions;
import app.js.bridge.JsBridge;
import app.detail.PhotoPopupWindow;
import app.util2.ActionHandler;
import app.util2.CameraUtils;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.ImageUploader;
import app.util2.NavigationBar;
import app.util2.ResponseHandler;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.form.widget.ActivitySelectWidget;
import app.form.widget.AreaSelectWidget;
import app.form.widget.CommunityWidgetView;
import app.form.widget.DateWidgetView;
import app.form.widget.DepartmentWidgetView;
import app.form.widget.FormTextView;
import app.form.widget.FuzzyQueryWidget;
import app.form.widget.ListParamView;
import app.form.widget.ListWidgetView;
import app.form.widget.MapLocationWidget;
import app.form.widget.MultiSelectWidget;
import app.form.widget.RadioGroupWidget;
import app.form.widget.RangeTextView;
import app.form.widget.RatingWidget;
import app.form.widget.RoomCodeWidget;
import app.form.widget.SelectFieldWidget;
import app.form.widget.TimePickerWidget;
import app.form.widget.UserSelectWidget;
import app.net.volley.HttpClient;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.file.TextUtils2;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试动态表单页面
 */
public class InputActivity extends BaseActivity {

    private String TAG = "InputActivity";
    /**
     * Holds the full display width in pixels, set in onCreate. Row widths use all of it, and the
     * title column takes one sixth of it.
     */
    private int screenWidth6 = 0;//屏幕宽度

    /**
     * Static, so one WebView is shared by every instance. Each instance only destroys it when its
     * context is that instance.
     */
    public static WebView jsWebView;//执行JS
    public TestEntity testEntity;

    public boolean isPage;//判断是不是Page
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;//左边按钮
    @InjectView(R.id.iv_right)
    public ImageView ivRight;//右边按钮
    @InjectView(R.id.tv_right)
    public TextView tvRight;//右边文字按钮
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;//右边按钮

    @InjectView(R.id.tv_title)
    public TextView tvTitle;//顶部标题
    @InjectView(R.id.tv_line)
    public TextView tvLine;//顶部下面的线
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;//顶部

    @InjectView(R.id.ll_bottom)
    public LinearLayout llBottom;//底部

    @InjectView(R.id.ll_testviewcontainer)
    public LinearLayout llTestviewcontainer;//总体顶部包裹

    @InjectView(R.id.ll_container)
    public LinearLayout llContainer;//填充表格模板总容器

    @InjectView(R.id.ll_input)
    public RelativeLayout llInput;

    /**
     * Rows of the current form, each with a title, a gap string and a list of widgets. Non-null
     * once a reply has been parsed, which onKeyDown uses to tell whether a form is showing.
     */
    private List<TestViewEntity> testViews;//模板内容的组
    private NavigationBar titleBar;
    public NavigationEntity navigation;//顶部内容
    private LinearLayout watchTimeLayout;
    private LinearLayout contentLayout;
    private InputWidget floorPriceInput;
    private InputWidget salePriceInput;
    private LinearLayout watchDateLayout;
    private String actionUri;
    public String uriParam;

    /**
     * Raw map of field id to submitted value. Widgets get it as fixValues and write into it, and
     * activity results and broadcasts update it by id.
     */
    private Map formValues;//表单中各控件的取值

    public Handler handler;

    /**
     * Only some widget kinds are registered here by buildWidgets; lookups by id for others return
     * null.
     */
    private Map<String, FormItem> widgetMap;//所有从模板获取的内容
    private Map<String, String> postParams;//url里面的参数以map显示
    /**
     * Ids of the UpImage widgets in the last build, read by getAllFileMap and getAllUrlMap.
     */
    private List<String> uploadIds;

    public PhotoPopupWindow photoPopup;
    public String photoPath;

    /**
     * Sets the two final request/result codes. resultAlbum is sent to AlbumsActivity as the
     * "album" extra and compared with the returned result code in onActivityResult.
     */
    public InputActivity() {
        requestPickImage = 200;
        resultAlbum = 202;
    }

    public final int requestPickImage;
    public final int resultAlbum;

    /**
     * 绑定标题
     */
    private void addTitleView(Activity context, List<TestViewEntity> testViews, int i, LinearLayout ll) {
        // Adds a label only when the row has a title. Short titles are padded to line up: a
        // three-character title "ABC" becomes "A  B  C", and a two-character title gets eight
        // spaces between its characters. The first widget's is_must picks the colour, and a
        // FiveStar first widget centres the row vertically.
        if (!TextUtils2.isEmpty(testViews.get(i).getTitle())) {
            TextView tv = new TextView(context);
            String title = testViews.get(i).getTitle();
            if (title.length() == 3) {
                title = title.substring(0, 1) + "  " + title.substring(1, 2) + "  " + title.substring(2, 3);
            } else if (title.length() == 2) {
                title = title.substring(0, 1) + "        " + title.substring(1);
            }
            tv.setText(title);//设置文字
            tv.setMinimumWidth(screenWidth6 / 6);//设置最小宽度
            tv.setGravity(Gravity.LEFT | Gravity.TOP);//设置位置

            if (testViews.get(i).getWidget().get(0).is_must()) {
                tv.setTextColor(context.getResources().getColor(R.color.font_text3));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.font_text));
            }
            tv.setPadding(0, 0, 20, 0);
            if (testViews.get(i).getWidget().get(0).getWidget().equals("FiveStar")) {
                ll.setGravity(Gravity.LEFT | Gravity.CENTER);
            } else {
                ll.setGravity(Gravity.LEFT | Gravity.TOP);
            }
            ll.addView(tv);
        }
    }

    /**
     * Paired with the unregister in onPause, so it must run once per onResume.
     */
    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshAction");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Shows the loading dialog, which each success, failure or error path dismisses.
     */
    private void loadData() {
        loadingDialog.show();
        BaseRequest2 httpQueue = HttpClient.getInstance();
        SuccessCallback success = new SuccessCallback() {
            @Override
            public void success(InputStream is, long total) {

            }

            @Override
            public void success(String response) {
                // The reply is parsed here and the form is rebuilt through handleDataJson.
                loadingDialog.dismiss();
                handleDataJson(response);
            }
        };

        FailureCallback failure = new FailureCallback() {

            @Override
            public void fail(String errorMessage) {
                DialogHelper.showMessage(InputActivity.this, errorMessage);
                loadingDialog.dismiss();
            }
        };

        // Parameters are layered in order: postParams first, then keys from uri_param, then the
        // fixed token and device fields, so a later layer overwrites an earlier key of the same
        // name.
        Map<String, String> params = new HashMap<>();
        String baseUri = "";
        if (postParams != null) {
            for (String key : postParams.keySet()) {
                params.put(key, postParams.get(key));
                // A postParams entry named "http" is sent as a parameter and also becomes the base
                // URL, replacing the activity's baseUri.
                if (key.equals("http")) {
                    baseUri = postParams.get(key);
                }
            }
        }

        // An empty uri_param or "{}" adds nothing. Each other key is read with getString, so every
        // value is sent as a string.
        if (!TextUtils2.isEmpty(uriParam) && !"{}".equals(uriParam)) {
            try {
                JSONObject object = new JSONObject(uriParam);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = object.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                DialogHelper.showMessage(this, e.getMessage());
                return;
            }

        }
        // These fields are added last, so they overwrite any same-named keys from postParams or
        // uri_param.
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        int width = UrlManager.getScreenWidth(this);
        params.put("b_w", width + "");
        String url;
        // The URL is the base plus actionUri with nothing between them, so any separator must be
        // part of one of the two.
        if (!TextUtils2.isEmpty(baseUri)) {
            url = baseUri + actionUri;
        } else {
            url = this.baseUri + actionUri;
        }
        // An exception thrown while queuing dismisses the dialog and shows a generic tip string.
        try {
            httpQueue.enqueue(4098, url, params, success, failure, this);
        } catch (Exception e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Runs on the success path. A null reply is ignored, and the body is parsed only when
     * ResponseHandler.handleResponse returns true.
     */
    private void handleDataJson(String json) {
        if (json == null) {
            return;
        }

        // Only code 0 builds the form. A reply that is not JSON is shown as is in a dialog by the
        // outer catch.
        if (ResponseHandler.handleResponse(this, json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    testEntity = EntityJsonParser.parseTest(this, json);

                    // JS code is set up before the rows are built, so its bridge is ready when the
                    // form first appears.
                    if (testEntity.getJSCode() != null && testEntity.getJSCode().equals("") == false) {
                        // The old WebView is destroyed only if it belongs to this activity. One
                        // created by another instance is replaced here but left alive.
                        if (jsWebView != null && jsWebView.getContext() == this) {
                            jsWebView.destroy();
                        }
                        jsWebView = new WebView(this);

                        WebSettings webSettings = jsWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDefaultTextEncodingName("UTF-8");

                        // The JS code is loaded as an HTML page with UTF-8 text.
                        jsWebView.loadData(testEntity.getJSCode(),
                                "text/html; charset=UTF-8", null);
                        // The bridge accepts JSON messages. A non-empty "data" array replaces
                        // testEntity's rows and testViews, then rebuilds the form with the same
                        // formValues and widgetMap. Messages without data, or with an empty array,
                        // are ignored.
                        final JsBridge bridge = new JsBridge();
                        bridge.setListener(new JsBridge.Listener() {
                            @Override
                            public void onMessage(String message) {
                                try {
                                    JSONObject json = new JSONObject(message);
                                    JSONArray array = json.optJSONArray("data");
                                    if (array != null && array.length() > 0) {
                                        final JSONArray data = array;
                                        // Parsing and rebuilding are posted with runOnUiThread so
                                        // the view changes happen on the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    List<TestViewEntity> dataList = new ArrayList<TestViewEntity>();
                                                    dataList = EntityJsonParser.parseTestViews(data);
                                                    testEntity.setData(dataList);
                                                    testViews = dataList;
                                                    buildWidgets(InputActivity.this, llContainer, testViews, screenWidth6,
                                                            llInput, formValues, widgetMap);
                                                } catch (JSONException e) {
                                                    Log.d(TAG, "callBack: " + e.getMessage());
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    Log.d(TAG, "callBack: " + e.getMessage());
                                }

                            }
                        });
                        // The bridge is exposed to page scripts under the name held in
                        // JsActions.goToAppAction.
                        jsWebView.addJavascriptInterface(bridge, JsActions.goToAppAction);

                    }

                    // Navigation is set up before buildWidgets because widgets receive titleBar,
                    // which setupNavigation creates.
                    testViews = testEntity.getData();
                    navigation = testEntity.getNavigation();
                    setupNavigation(InputActivity.this, llBack, tvTitle, tvRight, ivRight,
                            navigation, formValues, rlTopcontainer, tvLine);
                    try {
                        buildWidgets(InputActivity.this, llContainer, testViews, screenWidth6, llInput, formValues, widgetMap);
                    } catch (JSONException e) {
                        DialogHelper.showMessage(this, e.getMessage());
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                DialogHelper.showMessage(this, json);
            }
        }
    }

    /**
     * Creates a new NavigationBar on every call, replacing titleBar, and hides it when the form is
     * shown as a page. The main colour is applied only when it starts with "#" and is longer than
     * six characters: "#FF8800" is applied, "#FFF" is skipped.
     */
    public void setupNavigation(Activity activity, LinearLayout llBack, TextView tvTitle, TextView tvRight,
                                ImageView iv, NavigationEntity entity, Map fixValues, RelativeLayout rl_topcontainer, TextView tvLine) {
        titleBar = new NavigationBar(activity, llBack, tvTitle, tvRight, iv, entity,
                fixValues, rl_topcontainer, tvLine);
        titleBar.setHideBar(isPage);
        titleBar.updateView();

        if (entity != null) {
            String color = entity.getMain_color();
            if (!TextUtils2.isEmpty(color) && color.startsWith("#") && color.length() > 6) {
                llInput.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    /**
     * Shows the popup stored in Global.popEntity, anchored to the bottom layout.
     */
    public void showBottomPopView() {
        showPopup(llBottom, Global.popEntity);
    }

    /**
     * Dims the window to 0.9 alpha while the popup is shown, and the dismiss listener sets it back
     * to 1. Either button closes the popup after starting its action.
     */
    public void showPhotoPopup(final Activity activity, View view) {
        photoPopup = new PhotoPopupWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_take_photo:
                        takePhoto(activity);
                        photoPopup.dismiss();
                        break;
                    case R.id.btn_pick_photo:
                        openImagePicker(activity);
                        photoPopup.dismiss();
                        break;
                }
            }
        }, false);
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.9f;
        activity.getWindow().setAttributes(params);
        photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Starting the camera and the permission check are left to CameraUtils; the picture comes back
     * through onActivityResult.
     */
    public void takePhoto(Activity activity) {
        CameraUtils.checkCameraPermissionAndLaunch(activity);
    }

    /**
     * Does nothing unless Global.UpImageId names an UpImage widget registered in widgetMap.
     */
    private void openImagePicker(Activity activity) {
        if (!TextUtils2.isEmpty(Global.UpImageId)) {
            int num = 0;
            // Remaining slots are the widget's image count minus the adapter's count, plus one.
            // For example, a count of 9 with 4 adapter entries gives 6, sent as a string extra.
            num = ((UpImageItem) widgetMap.get(Global.UpImageId)).getImageCount()
                    - ((UpImageItem) widgetMap.get(Global.UpImageId)).getAdapter().getCount() + 1;
            Intent i = new Intent(activity, AlbumsActivity.class);
            i.putExtra("num", num + "");
            i.putExtra("album", resultAlbum);
            activity.startActivityForResult(i, requestPickImage);
        }
    }

    public void uploadAvatar() {
        showPhotoPicker(llBottom, Global.actionEntity);
    }

    /**
     * Handles the results of the image pickers and of the value pickers that widgets start. Values
     * are written back by widget id into widgetMap and formValues.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera path is read before the branches, because a camera result may come without
        // data and then this path is used.
        photoPath = CameraUtils.getCapturedImagePath();
        // A normal picker or camera result adds one local image (type 1) to the current UpImage
        // widget. The path comes from the returned Uri when there is one, otherwise from the
        // captured photo path.
        if (requestCode == requestPickImage && resultCode == RESULT_OK) {
            String path = "";
            String oriPath = photoPath;
            if (data == null || data.getData() == null) {
                path = oriPath;
            } else {
                Uri uri = data.getData();
                path = UriUtils.getPath(this, uri);
            }
            InputImageEntity image = new InputImageEntity();
            image.setType(1);
            image.setValue(path);
            List<InputImageEntity> itemList = new ArrayList<InputImageEntity>();
            itemList.add(image);
            if (!TextUtils2.isEmpty(Global.UpImageId)) {
                ((UpImageItem) widgetMap.get(Global.UpImageId)).setImages(itemList);
            }
        } else {
            // Every other branch needs the returned Intent; a null one is ignored.
            if (data != null) {
                // The album returns resultAlbum as its result code with a "selectedimages" list.
                // Each path becomes a type 1 image for the UpImage widget named by
                // Global.UpImageId.
                if (requestCode == requestPickImage && resultCode == resultAlbum) {
                    ArrayList<String> selectedImages = data.getStringArrayListExtra("selectedimages");
                    if (selectedImages != null && selectedImages.size() > 0) {
                        List<InputImageEntity> itemList = new ArrayList<InputImageEntity>();
                        for (int i = 0; i < selectedImages.size(); i++) {
                            InputImageEntity image = new InputImageEntity();
                            image.setType(1);
                            image.setValue(selectedImages.get(i));
                            itemList.add(image);
                        }
                        if (!TextUtils2.isEmpty(Global.UpImageId)) {
                            ((UpImageItem) widgetMap.get(Global.UpImageId)).setImages(itemList);
                        }
                    }
                } else if (requestCode == 26742 && resultCode == 2152) {
                    // This request/result pair updates a Single_NetImageView registered under the
                    // returned id and stores the returned json as its form value.
                    String value = data.getStringExtra("value");
                    String id = data.getStringExtra("id");
                    String json = data.getStringExtra("json");
                    ((Single_NetImageView) widgetMap.get(id)).setSingleView(value);
                    formValues.put(id, json);
                } else {
                    // Generic selection result: id names the widget to update, and value, name,
                    // json and placeHolder pick what is shown.
                    String value = data.getStringExtra("value");
                    String id = data.getStringExtra("id");
                    String json = data.getStringExtra("json");
                    String name = data.getStringExtra("name");
                    String placeHolder = data.getStringExtra("placeHolder");

                    // An empty id, or no built form, ignores the result. Beyond this point the
                    // widget under id must be a TextView subclass unless only json is returned.
                    if (TextUtils2.isEmpty(id) || widgetMap == null) {
                        return;
                    }

                    // 点击后先渲染value，
                    if (!TextUtils2.isEmpty(value)) {
                        ((TextView) widgetMap.get(id)).setText(value);
                        ((TextView) widgetMap.get(id)).setTextColor(getResources().getColor(R.color.main_color));
                    } else if (!TextUtils2.isEmpty(name)) {
                        ((TextView) widgetMap.get(id)).setText(name);
                        ((TextView) widgetMap.get(id)).setTextColor(getResources().getColor(R.color.font_text));
                    } else if (!TextUtils2.isEmpty(json)) {
                        // When only json is returned, only a ListWidgetView renders it. Other
                        // widget kinds leave their text unchanged.
                        FormItem listWidget = widgetMap.get(id);
                        if (listWidget instanceof ListWidgetView) {
                            ((ListWidgetView) listWidget).renderValue(json);
                            ((ListWidgetView) listWidget).setTextColor(getResources().getColor(R.color.font_text));
                        }
                    } else {
                        ((TextView) widgetMap.get(id)).setText(placeHolder);
                        ((TextView) widgetMap.get(id)).setTextColor(getResources().getColor(R.color.font_text2));
                    }

                    // 针对 需 点后直接请求url 的处理
                    formValues.put(id, json);
                    // After the value is stored, an ActivitySelectWidget with an action runs it
                    // with uri_param "id:json". For example, id "type" and json "2" give "type:2".
                    if (widgetMap.get(id) instanceof ActivitySelectWidget) {
                        WidgetEntity entity = ((ActivitySelectWidget) widgetMap.get(id)).getWidgetModel();

                        // A null widget model skips both the action and the row switching below.
                        if (entity != null) {
                            if (entity.getAction() != null) {
                                ActionEntity actionEntity = entity.getAction();
                                actionEntity.setUri_param(id + ":" + json);
                                new ActionHandler(this, actionEntity).performAction();
                            }

                            // The "addtype" field switches three rows, and only once all three
                            // were found in buildWidgets. One literal value shows the content row,
                            // the other shows the date and time rows, and any other value hides
                            // all three.
                            if (id.equals("addtype") && contentLayout != null && watchDateLayout != null && watchTimeLayout != null) {
                                if (json.equals("已看房")) {
                                    contentLayout.setVisibility(View.VISIBLE);
                                    watchDateLayout.setVisibility(View.GONE);
                                    watchTimeLayout.setVisibility(View.GONE);
                                } else if (json.equals("未看房")) {
                                    contentLayout.setVisibility(View.GONE);
                                    watchDateLayout.setVisibility(View.VISIBLE);
                                    watchTimeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    contentLayout.setVisibility(View.GONE);
                                    watchDateLayout.setVisibility(View.GONE);
                                    watchTimeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (widgetMap.get(id) instanceof ListParamView) {
                        // A ListParamView passes the bare json as uri_param, with no id prefix.
                        WidgetEntity entity = ((ListParamView) widgetMap.get(id)).getWidgetModel();
                        if (entity != null) {
                            if (entity.getAction() != null) {
                                ActionEntity actionEntity = entity.getAction();
                                actionEntity.setUri_param(json);
                                new ActionHandler(this, actionEntity).performAction();
                            }
                        }
                    }
                    // The bar's query params are refreshed after the value is stored. titleBar
                    // must already exist, which holds once a form has been built.
                    titleBar.setQueryParams(formValues);
                }
            }
        }
    }

    /**
     * Views must be injected before anything below reads them, and the maps must exist before
     * loadData, because the reply builds widgets into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_testview);
        ButterKnife.inject(this);

        // Loads the token that loadData sends.
        loadTokenPrefs();
        //获取屏幕的宽度
        screenWidth6 = getWindowManager().getDefaultDisplay().getWidth();
        // Registered here and unregistered in onDestroy, so it covers the whole life of the
        // activity, unlike refreshReceiver.
        registerHouseReceiver();
        formValues = new HashMap();
        widgetMap = new HashMap<String, FormItem>();

        // actionUri is added to the base URL, and uri_param is JSON whose keys become request
        // parameters.
        actionUri = getIntent().getStringExtra("actionUri");
        uriParam = getIntent().getStringExtra("uri_param");

        // In page mode the top container is hidden, and setupNavigation hides the bar as well.
        isPage = getIntent().getBooleanExtra("isPage", false);
        if (isPage) {
            rlTopcontainer.setVisibility(View.GONE);
        }

        // Optional map of extra parameters, including the "http" base-URL key that loadData reads.
        postParams = (Map) getIntent().getSerializableExtra("postMap");

        initTitleBar("");

        // The request runs while onCreate continues, so the handler below is assigned before any
        // reply is handled on the main thread.
        loadData();

        // Message 0 shows a failure toast. Message 1 redraws the navigation and the widgets from
        // the current navigation and testViews.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Toast.makeText(InputActivity.this, getString(R.string.failed_to_get_data), Toast.LENGTH_SHORT).show();
                        break;
                    // Needs testViews to be set already, because buildWidgets loops over it.
                    case 1:
                        loadingDialog.dismiss();
                        setupNavigation(InputActivity.this, llBack,
                                tvTitle, tvRight, ivRight,
                                navigation, formValues,
                                rlTopcontainer, tvLine);

                        if (navigation != null) {
                            String color = navigation.getMain_color();
                            if (!TextUtils2.isEmpty(color) && color.startsWith("#") && color.length() > 6) {
                                llInput.setBackgroundColor(Color.parseColor(color));
                            }
                        }
                        try {
                            buildWidgets(InputActivity.this, llContainer, testViews, screenWidth6, llInput, formValues, widgetMap);
                        } catch (JSONException e) {
                            DialogHelper.showMessage(InputActivity.this, e.getMessage());
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // Registered here and again in onResume, because onStop clears it.
        ActionHandler.setRefreshListener(refreshCallback);
    }

    /**
     * Releases what onCreate set up. The shared WebView is destroyed and nulled only when this
     * activity created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (houseReceiver != null)// 撤销广播
            unregisterReceiver(houseReceiver);
        if (jsWebView != null && jsWebView.getContext() == this) {
            jsWebView.destroy();
            jsWebView = null;
        }
    }

    /**
     * Reloads the form with new values when they are given. Empty values keep the current
     * actionUri or uriParam, so a refresh with both empty repeats the last request.
     */
    public ActionRefresher refreshCallback = new ActionRefresher() {
        @Override
        public void refresh(String actionUri2, String uriParam2) {
            if (!TextUtils.isEmpty(actionUri2)) {
                actionUri = actionUri2;
            }

            if (!TextUtils.isEmpty(uriParam2)) {
                uriParam = uriParam2;
            }

            loadData();
        }
    };


    /**
     * Back handling comes from the template only while a form is loaded.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && testViews != null) {
            if (navigation != null) {
                // limit_back blocks back completely. A back_action runs instead of the default
                // handling, with formValues and llBack passed to the handler, and super.onKeyDown
                // is not called.
                if (navigation.isLimit_back()) {
                    return false;
                } else if (navigation.getBack_action() != null) {
                    new ActionHandler(this, navigation.getBack_action(), llBack, null, formValues, null).performAction();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On "refreshAction" the form is cleared at once, then reloaded, and the global back-refresh
     * flag is reset so onResume does not load again.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                llContainer.removeAllViews();
                loadData();
                Global.Back_refresh = false;
            }
        }
    };
    /**
     * Receives house choices: if the id names a registered widget, value becomes its text and a
     * ListParamView runs its action with json as uri_param.
     */
    public BroadcastReceiver houseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("choosehouse")) {
                String value = intent.getStringExtra("value");
                String json = intent.getStringExtra("json");
                String id = intent.getStringExtra("id");

                // The view is updated only when value is non-empty and the widget exists, and it
                // must be a TextView subclass.
                if (widgetMap != null && !TextUtils2.isEmpty(value) && widgetMap.get(id) != null) {
                    ((TextView) widgetMap.get(id)).setText(value);
                    ((TextView) widgetMap.get(id)).setTextColor(getResources().getColor(R.color.main_color));

                    if (widgetMap.get(id) instanceof ListParamView) {
                        WidgetEntity entity = ((ListParamView) widgetMap.get(id)).getWidgetModel();
                        if (entity != null) {
                            if (entity.getAction() != null) {
                                ActionEntity actionEntity = entity.getAction();
                                actionEntity.setUri_param(json);
                                new ActionHandler(InputActivity.this, actionEntity).performAction();
                            }
                        }
                    }
                }
                // The json is stored, and the bar updated, even if no widget is registered under
                // the id.
                formValues.put(id, json);
                titleBar.setQueryParams(formValues);
            }
        }
    };


    /**
     * Registers the refresh listener and receiver that onStop and onPause remove. Another screen
     * can ask for a reload by setting Global.Back_refresh while Global.Back_Index is 0; the flag
     * is cleared after one reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionHandler.setRefreshListener(refreshCallback);
        registerRefreshReceiver();
        if (Global.Back_refresh && Global.Back_Index == 0) {
            loadData();
            Global.Back_refresh = false;
        }
    }

    /**
     * Paired with registerRefreshReceiver in onResume, so refresh broadcasts are only handled
     * while the activity is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (refreshReceiver != null)// 撤销广播
            unregisterReceiver(refreshReceiver);
    }

    /**
     * Cleared in onStop and set again in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActionHandler.clearRefreshListener();
    }

    /**
     * For each UpImage id, lists the absolute paths of the files from getUploadFiles. Empty slots
     * are skipped, so a list can be shorter than the widget's local image count.
     */
    public Map<String, ArrayList<String>> getAllFileMap() {
        Map<String, ArrayList<String>> map = new HashMap<>();
        if (uploadIds != null && uploadIds.size() > 0) {
            for (int i = 0; i < uploadIds.size(); i++) {
                ArrayList<String> paths = new ArrayList<>();
                for (File file : getUploadFiles(uploadIds.get(i))) {
                    if (file == null) {
                        continue;
                    }
                    paths.add(file.getAbsolutePath());
                }
                map.put(uploadIds.get(i), paths);
            }
        }
        return map;
    }

    /**
     * Maps each UpImage id to its adapter's URL JSON.
     */
    public Map<String, String> getAllUrlMap() {
        Map<String, String> map = new HashMap<>();
        if (uploadIds != null && uploadIds.size() > 0) {
            for (int i = 0; i < uploadIds.size(); i++) {
                map.put(uploadIds.get(i), getUploadValue(uploadIds.get(i)));
            }
        }
        return map;
    }

    /**
     * The id must belong to a registered UpImage widget, or the cast fails.
     */
    public String getUploadValue(String key) {
        return ((UpImageItem) widgetMap.get(key)).getAdapter().toUrlJson();
    }

    /**
     * 实现多个上传图片
     */
    public File[] getUploadFiles(String key) {
        // The widget's limit is passed to saveScaledImage for each image.
        UpImageItem item = (UpImageItem) widgetMap.get(key);
        int limit = item.getLimit();
        File[] files = null;
        if (item != null) {
            // The array has one slot per local image. Slots whose source file is missing stay
            // null, which callers must skip.
            files = new File[item.getAdapter().getLocalImages().size()];
            List<InputImageEntity> items = item.getAdapter().getLocalImages();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    File f = new File(items.get(i).getValue());


                    if (!f.exists()) {
                        continue;
                    }
                    // Output goes to an upload folder under external storage, created when it does
                    // not exist.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Eall/upload/";
                    File dirFile = new File(filePath);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    Random rand = new Random();
                    int rann = rand.nextInt();
                    SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                    // The name is the time to the second, "yyyyMMddHHmmss", followed by a random
                    // int and ".jpg", so two saves in the same second still differ. A negative int
                    // adds a minus sign.
                    String filename = sf.format(new Date()) + rand.nextInt() + ".jpg";
                    String target = filePath + filename;
                    files[i] = ImageUploader.saveScaledImage(f.getAbsolutePath(), target, null, "", "", 1.0, limit);
                }
            }
        }
        // Null when no UpImage widget is registered under the key.
        return files;
    }


    /**
     * Rebuilds the whole form from models, one horizontal row per model with a divider line
     * between rows. Only widget kinds that need later updates are put in widgetMap2, and only
     * UpImage ids go into uploadIds. fixValues is shared with every widget and gets initial values
     * for Text, Radio, SingleSelectImage and auto MapLocation fields.
     */
    public void buildWidgets(Activity activity, LinearLayout llContainer,
                             List<TestViewEntity> models, int screenWidth8,
                             View inputView, Map fixValues, Map<String, FormItem> widgetMap2) throws JSONException {
        // Old rows are removed and uploadIds is reset, so repeated builds do not stack views or
        // keep stale upload ids.
        llContainer.removeAllViews();

        this.uploadIds = new ArrayList<>();
        this.widgetMap = widgetMap2;

        // Each model must have at least one widget, because get(0) decides the row height and the
        // final divider.
        for (int position = 0; position < models.size(); position++) {
            LinearLayout row = new LinearLayout(activity);
            //设置组的最小高度
            row.setMinimumHeight(DimensionKt.dpToPx(activity, 50));

            // Rows span the full screen width with 10dp side margins. They are fixed at 50dp tall
            // unless the first widget is a Button, TextArea or UpImage, which size themselves.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

            lp.width = screenWidth8;
            lp.setMargins(DimensionKt.dpToPx(activity, 10), 0, DimensionKt.dpToPx(activity, 10), 0);

            if (!models.get(position).getWidget().get(0).getWidget().equals("Button")//判断是否是按钮，如果不是按钮
                    && !models.get(position).getWidget().get(0).getWidget().equals("TextArea")
                    && !models.get(position).getWidget().get(0).getWidget().equals("UpImage"))
                lp.height = DimensionKt.dpToPx(activity, 50);

            row.setLayoutParams(lp);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            //获得顶部显示名字，把表格左侧按照传入的model填入名字
            addTitleView(activity, models, position, row);
            //使用组宽度的5/6，也就是交互的范围宽度,依次绘制表格的对应层。
            String gap = models.get(position).getGap();
            // Field width splits five sixths of the screen, leaving room for the title column. On
            // a 1080px screen one widget gets 900px minus 15dp; two widgets with gap "-" get 900/2
            // - 20*1 = 430px. gap must not be null when a row has more than one widget.
            List<WidgetEntity> widget = models.get(position).getWidget();
            int fieldWidth;//text宽度
            if (widget.size() == 1) {
                fieldWidth = screenWidth8 * 5 / 6 - DimensionKt.dpToPx(activity, 15);
            } else {
                if (gap.length() > 0) {
                    fieldWidth = screenWidth8 * 5 / 6 / widget.size() - 20 * gap.length();
                } else {
                    fieldWidth = screenWidth8 * 5 / 6 / widget.size();
                }
            }

            if (widget != null) {
                for (int i = 0; i < widget.size(); i++) {
                    final WidgetEntity entity = widget.get(i);
                    String id = entity.getId();

                    // Remembers the rows holding these three ids so the "addtype" result can show
                    // or hide them. They start hidden once all three exist.
                    switch (id) {
                        case "content":
                            contentLayout = row;
                            break;
                        case "watch_time":
                            watchTimeLayout = row;
                            break;
                        case "watch_date":
                            watchDateLayout = row;
                            break;
                    }

                    // Rows with a title can hold any widget kind below. A row with an empty title
                    // only shows Radio widgets.
                    if (!models.get(position).getTitle().equals("") && models.get(position).getTitle().length() != 0) {
                        if (models.get(position).getWidget().get(i).getWidget().equals("Input")) {
                            InputWidget input = new InputWidget(activity, models.get(position), position, i, widget, fixValues, titleBar);
                            row.addView(input);

                            // A non-empty unit is shown as a single-line label after the input.
                            if (!TextUtils2.isEmpty(models.get(position).getWidget().get(i).getUnit())) {
                                TextView unit = new TextView(activity);
                                unit.setText(models.get(position).getWidget().get(i).getUnit());
                                unit.setSingleLine(true);
                                row.addView(unit);
                            }

                            // Remembers the floor and sale price inputs so the watcher after the
                            // loop can fill in the sale price.
                            if ("floor_sale_price".equals(models.get(position).getWidget().get(i).getId())
                                    || "floor_rent_price".equals(models.get(position).getWidget().get(i).getId())) {
                                floorPriceInput = input;
                            } else if ("sale_price".equals(models.get(position).getWidget().get(i).getId())
                                    || "rent_price".equals(models.get(position).getWidget().get(i).getId())) {
                                salePriceInput = input;
                            }
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Password")) {
                            TextInputWidget input = new TextInputWidget(activity, position, i, widget, fixValues, titleBar);
                            row.addView(input);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("SingleSelect")) {
                            // Select widgets are built only when options are given. With none,
                            // nothing is added for that widget.
                            if (!TextUtils2.isEmpty(models.get(position).getWidget().get(i).getSelect())) {
                                ActivitySelectWidget formWidget = new ActivitySelectWidget(activity, entity, 0, true, "", "", fixValues, titleBar, 0, true);
                                row.addView(formWidget);
                                widgetMap2.put(entity.getId(), formWidget);
                            }
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("MultiSelect")) {
                            if (!TextUtils2.isEmpty(models.get(position).getWidget().get(i).getSelect())) {
                                MultiSelectWidget formWidget = new MultiSelectWidget(activity, entity, 0, true, "", "", fixValues, titleBar, 0, true);
                                row.addView(formWidget);
                                widgetMap2.put(entity.getId(), formWidget);
                            }
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("TextArea")) {
                            InputWidget input = new InputWidget(activity, models.get(position), position, i, widget, fixValues, titleBar);
                            input.setGravity(Gravity.TOP);
                            input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                            input.setHorizontallyScrolling(false);
                            input.setSingleLine(false);

                            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The height comes from the template when it is positive, otherwise it
                            // is 50dp. The width is five sixths of the screen minus 10dp, and a
                            // disabled widget is shown read-only.
                            if (models.get(position).getWidget().get(i).getHeight() > 0) {
                                inputParams.height = DimensionKt.dpToPx(activity, models.get(position).getWidget().get(i).getHeight());
                            } else if (widget.size() > 1) {
                                inputParams.height = DimensionKt.dpToPx(activity, 50);
                            } else {
                                inputParams.height = DimensionKt.dpToPx(activity, 50);
                            }

                            inputParams.width = screenWidth8 * 5 / 6 - DimensionKt.dpToPx(activity, 10);
                            input.setLayoutParams(inputParams);
                            input.setText(models.get(position).getWidget().get(i).getValue());
                            input.setEnabled(!models.get(position).getWidget().get(i).isDisabled());
                            row.addView(input);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("RoomCode")) {
                            RoomCodeWidget formWidget = new RoomCodeWidget(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("SingleSelectImage")) {
                            // The row's height becomes the widget height plus 12dp and its width
                            // matches the parent, and the initial value goes into fixValues.
                            Single_NetImageView sniv = new Single_NetImageView(activity, entity);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    DimensionKt.dpToPx(activity, entity.getHeight() + 12));
                            sniv.setLayoutParams(layoutParams);
                            ((Map) widgetMap2).put(entity.getId(), sniv);
                            fixValues.put(entity.getId(), entity.getValue());

                            row.getLayoutParams().height = DimensionKt.dpToPx(activity, entity.getHeight() + 12);
                            row.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                            row.addView(sniv);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Text")) {
                            // Read-only text; its value is also stored in fixValues and pushed to
                            // the bar, so it is submitted.
                            BaseWidget formWidget = new BaseWidget(activity, position, i,
                                    widget, gap, true, R.color.main_color);
                            formWidget.setText(models.get(position).getWidget().get(i).getValue());
                            formWidget.setWidth(screenWidth8);
                            formWidget.setPadding(0, 4, 0, 0);
                            fixValues.put(models.get(position).getWidget().get(i).getId(), models.get(position).getWidget().get(i).getValue());
                            titleBar.setQueryParams(fixValues);
                            row.addView(formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("KeywordSelect")) {
                            FuzzyQueryWidget formWidget = new FuzzyQueryWidget(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Button")) {
                            // A Button clears the row first, which removes the title label, so the
                            // button fills the row alone.
                            row.removeAllViews();
                            ButtonWidget button = new ButtonWidget(activity, position, i, models, fixValues);
                            row.addView(button);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Calendar")) {
                            DateWidgetView formWidget = new DateWidgetView(activity, entity, fieldWidth, true, fixValues, null, titleBar, "", "", 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("HourMinute")) {
                            TimePickerWidget formWidget = new TimePickerWidget(activity, entity, fieldWidth, true, fixValues, titleBar, "", "", 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("DepartmentSelect")) {
                            DepartmentWidgetView formWidget = new DepartmentWidgetView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("UserSelect")) {
                            UserSelectWidget formWidget = new UserSelectWidget(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("RegionSelect")) {
                            AreaSelectWidget formWidget = new AreaSelectWidget(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("CommunitySelect")) {
                            CommunityWidgetView formWidget = new CommunityWidgetView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("cascader")) {
                            ListWidgetView formWidget = new ListWidgetView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("MapLocation")) {
                            // Auto location shows "latitude:longitude" in a field that cannot be
                            // clicked, and stores a JSON object with longitude and latitude
                            // strings. It is not registered in widgetMap2.
                            if (models.get(position).getWidget().get(i).is_auto()) {
                                FormTextView form = new FormTextView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, false);

                                // Global coordinates are used when both are set. Otherwise
                                // location is restarted and the current values are used as they
                                // are at this moment.
                                if (Global.Longitude != null && Global.Latitude != null) {
                                    form.setText(Global.Latitude + ":" + Global.Longitude);
                                    form.setTextColor(getResources().getColor(R.color.main_color));
                                    fixValues.put(models.get(position).getWidget().get(i).getId(), "{\"longitude\":\"" + Global.Longitude + "\",\"latitude\":\"" + Global.Latitude + "\"}");
                                    titleBar.setQueryParams(fixValues);
                                } else {
                                    restartLocation();
                                    form.setText(getCurrentLatitude() + ":" + getCurrentLongitude());
                                    fixValues.put(models.get(position).getWidget().get(i).getId(), "{\"longitude\":\"" + getCurrentLongitude() + "\",\"latitude\":\"" + getCurrentLatitude() + "\"}");
                                    titleBar.setQueryParams(fixValues);
                                }
                                form.setClickable(false);
                                row.addView(form);
                            } else {
                                MapLocationWidget formWidget = new MapLocationWidget(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                                row.addView(formWidget);
                                widgetMap2.put(entity.getId(), formWidget);
                            }
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Choose")) {
                            ListParamView text = new ListParamView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(text);
                            ((Map) widgetMap2).put(entity.getId(), text);
                            // A value starting with "{" is parsed as JSON and its "title" is
                            // shown. The value must not be null.
                            String value = entity.getValue();
                            if (value.length() > 0 && value.startsWith("{")) {
                                text.setText(JSON.parseObject(value).getString("title"));
                                text.setTextColor(getResources().getColor(R.color.main_color));
                            }

                        } else if (models.get(position).getWidget().get(i).getWidget().equals("Bound")) {
                            RangeTextView formWidget = new RangeTextView(activity, entity, fieldWidth, true, "", "", fixValues, titleBar, 0, true);
                            row.addView(formWidget);
                            widgetMap2.put(entity.getId(), formWidget);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("UpImage")) {
                            // Existing images come from a JSON array of strings such as ["a","b"],
                            // each becoming a type 2 entry. Empty, "[]" or non-array values start
                            // with no images.
                            String value = models.get(position).getWidget().get(i).getValue();
                            List<InputImageEntity> itemList = new ArrayList<>();

                            if (!TextUtils2.isEmpty(value)
                                    && !value.equals("[]")
                                    && value.startsWith("[")
                                    && value.endsWith("]")) {
                                List<String> values = JSON.parseArray(value, String.class);
                                if (values != null && values.size() > 0) {
                                    for (int j = 0; j < values.size(); j++) {
                                        InputImageEntity image = new InputImageEntity();
                                        image.setType(2);
                                        image.setValue(values.get(j));
                                        itemList.add(image);
                                    }
                                }
                            }

                            // The adapter gets the activity, the input view and the forbid_album
                            // flag along with the id and image count. Those calls come back
                            // through showPhotoPopup, openImagePicker and onActivityResult using
                            // Global.UpImageId.
                            InputUpImageAdapter adapter = new InputUpImageAdapter(activity, itemList, screenWidth8, this,
                                    inputView, models.get(position).getWidget().get(i).isForbid_album(),
                                    entity.getId(), entity.getImage_num());
                            adapter.visible = true;

                            UpImageItem upimage = new UpImageItem(activity, adapter,
                                    entity.getImage_num(), screenWidth8, entity.getImage_width());
                            widgetMap2.put(entity.getId(), upimage);
                            // The id is recorded so getAllFileMap and getAllUrlMap include this
                            // widget.
                            uploadIds.add(entity.getId());

                            View v = upimage.createView();
                            row.addView(v);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("FiveStar")) {
                            RatingWidget ratingWidget = new RatingWidget(activity, entity, fixValues, fieldWidth, 50);
                            View ratingBar = ratingWidget.createView();
                            row.addView(ratingBar);
                        } else if (models.get(position).getWidget().get(i).getWidget().equals("SinglePicker")) {
                            SelectFieldWidget selectField = new SelectFieldWidget(activity, entity, fieldWidth, fixValues, null, true, titleBar, "", "", 0, true);
                            row.addView(selectField);
                        }
                    } else if (models.get(position).getWidget().get(i).getWidget().equals("Radio")) {
                        // A non-empty initial value is stored in fixValues and pushed to the bar
                        // right away.
                        RadioGroupWidget radio = new RadioGroupWidget(activity, entity, fixValues, titleBar, "");
                        if (!TextUtils2.isEmpty(entity.getValue())) {
                            fixValues.put(entity.getId(), entity.getValue());
                            titleBar.setQueryParams(fixValues);
                        }
                        row.addView(radio);
                    }

                    // The gap text goes between widgets, never after the last one. Only gaps after
                    // the second and later widgets get a colour, chosen from that widget's
                    // is_must.
                    if (!TextUtils2.isEmpty(models.get(position).getGap()) && i < widget.size() - 1) {
                        TextView unit = new TextView(activity);
                        unit.setText(models.get(position).getGap());
                        if (i > 0) {
                            if (models.get(position).getWidget().get(i).is_must()) {
                                unit.setTextColor(activity.getResources().getColor(R.color.font_text3));
                            } else {
                                unit.setTextColor(activity.getResources().getColor(R.color.font_text));
                            }
                        }
                        row.addView(unit);
                    }
                }
            }
            //把最外层顶着左上放进去
            llContainer.addView(row);
            //如果不是最尾组，，，添加分割线
            if (position < models.size() - 1) {
                // A divider follows every row but the last. The last row gets one too unless its
                // first widget is a Button.
                TextView tv = new TextView(activity);
                tv.setWidth(screenWidth8);
                tv.setHeight(1);
                tv.setBackgroundResource(R.color.lineColor);
                llContainer.addView(tv);
            }
            if (position == models.size() - 1 && !models.get(models.size() - 1).getWidget().get(0).getWidget().equals("Button")) {
                TextView tv = new TextView(activity);
                tv.setWidth(screenWidth8);
                tv.setHeight(1);
                tv.setBackgroundResource(R.color.lineColor);
                llContainer.addView(tv);
            }
            // Checked after each row, so the three rows are hidden as soon as all of them exist.
            if (contentLayout != null && watchDateLayout != null && watchTimeLayout != null) {
                contentLayout.setVisibility(View.GONE);
                watchDateLayout.setVisibility(View.GONE);
                watchTimeLayout.setVisibility(View.GONE);
            }
        }

        // Runs only when both price inputs were found in this build.
        if (floorPriceInput != null && salePriceInput != null) {
            floorPriceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (TextUtils2.isEmpty(editable.toString())) {
                            salePriceInput.setText("");
                        } else {
                            // The sale price is the floor price times 1.02 to two decimals, for
                            // example "100" gives 102.00. Clearing the floor price clears the sale
                            // price, and text that does not parse leaves it as it is.
                            Double result = Double.parseDouble(editable.toString()) * 1.02;
                            salePriceInput.setText(NumberFormatUtil.format(result, 2));
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            });
        }
    }

    public void registerHouseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("choosehouse");
        // From API 26 the overload with flags is used and passes RECEIVER_NOT_EXPORTED. Earlier
        // versions use the plain overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(houseReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(houseReceiver, intentFilter);
        }
    }
}
