/*
 * Base screen for the app's activities. On creation it reads the login and server-environment
 * values from the "token" preferences, forces portrait, keeps the screen on, sets up the image
 * loader, a bottom popup, the URL manager and a loading dialog, and starts watching the system
 * location setting. On every resume it writes the chosen environment (A or B) back into
 * "baseuri"/"token", reloads the fields, applies the global back-navigation flags and re-checks
 * location. checkVersion compares server version strings with those cached in a per-server
 * preferences file and refetches district, config or department data that is stale. The photo flow
 * runs showPhotoPicker → album or camera → onActivityResult → optional crop → uploadImage, whose
 * reply may carry an action run by ActionHandler; QR results go to the event bus or to
 * submitScanCode.
 */
package com.dalmevio.mse.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.BaseConfigEntity;
import com.dalmevio.mse.entity.BaseConfigListEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.PopEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.file.EventBusUtils;
import app.detail.PhotoPopupWindow;
import app.detail.DetailViewBuilder;
import app.decoration.dialog.LoadingDialog;
import app.update.AppUpdater;
import app.util2.ActionHandler;
import app.util2.BaseUriUtil;
import app.util2.CameraUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.FaceLockManager;
import app.file.FileUtils;
import app.util2.LocationHelper;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.util2.WatermarkHelper;
import app.model.EventMessage;
import app.dialog.ActivityRouter;
import app.dialog.PrefsStore;
import app.net.volley.HttpClient;
import app.net.volley.NetworkChecker;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Log tag used when logging the request URLs of the three cache calls.
     */
    private String tag = BaseActivity.class.getSimpleName();
    /**
     * The pop* views below are found once in initPopup inside the layout_pop view and are refilled
     * by showPopup each time it is called.
     */
    public LinearLayout popContainer;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public LinearLayout dataLayout;
    public LinearLayout popLayout;
    public ImageView deleteView;
    public PopupWindow popupWindow;
    public AlertDialog alertDialog;
    /**
     * Shared LocationHelper instance; the latitude/longitude getters and restart/destroy calls all
     * go through it.
     */
    public LocationHelper locationHelper = LocationHelper.Companion.getInstance();
    public DistrictEntity district;
    public BaseConfigListEntity baseConfigList;
    private LinearLayout backLayout;
    private TextView titleView, rightTextView;
    private ImageView rightImageView;
    public String lastUrl;
    public List<BaseConfigEntity> baseConfigs;

    private String deptName;
    private String photoPath;
    private String uploadUrl;
    private PhotoPopupWindow actionPopup;
    private String userName;
    public LoadingDialog loadingDialog;
    public SharedPreferences prefs;

    /**
     * baseUri and token are the active environment's values; the A/B pairs are read from the
     * "baseuriA"/"baseuriB" and "tokenA"/"tokenB" preference keys by loadTokenPrefs.
     */
    public String baseUri;
    public String primaryBaseUri;
    public String secondaryBaseUri;
    public String token;
    public String primaryToken;
    public String secondaryToken;

    /**
     * Filled in onCreate from the default display; used as the width passed to DetailViewBuilder
     * and sent as "b_w" with uploads.
     */
    public int screenWidth, screenHeight;

    /**
     * When Global.Back_Top is set, onResume finishes every resumed activity whose flag is still
     * false; an activity that sets it to true stays open.
     */
    public boolean finishing = false;
    /**
     * Picks environment A (true) or B (false) in onResume; onCreate sets it to false when
     * Global.isChangeApp is already on.
     */
    public boolean useFirstEnv = true;

    /**
     * Request code used when starting the album screen; with RESULT_OK onActivityResult takes the
     * image from the returned URI or else the camera path.
     */
    private final int requestPickImage = 200;
    /**
     * Sent to the album screen as the "album" extra; onActivityResult expects it back as the
     * result code for a picked image.
     */
    private final int albumResultCode = 302;
    /**
     * Request and result codes exchanged with CropImageActivity; only this pair makes
     * onActivityResult read "croppath".
     */
    private final int cropRequestCode = 220;
    private final int cropResultCode = 221;

    private LocationManager locationManager;
    public UrlManager urlManager;
    private NetworkChecker helper;
    public DepartmentUserEntity departmentUser;

    /**
     * Set on the first onStart so the watermark is added once per activity instance; setAdd can
     * clear it.
     */
    private boolean isAdded = false;

    /**
     * Runs on the main looper; registered in onCreate for the location-providers setting and
     * unregistered in onDestroy. It looks only at GPS: off shows the prompt, on dismisses it.
     */
    private final ContentObserver locationObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Goes through the static accessor to reach the private field; the local name shadows
            // that field.
            LocationManager locationManager = getLocationManager(BaseActivity.this);
            // GPS 关闭时弹出提示框，开启后关闭提示框
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Each call builds a new dialog and stores it in alertDialog, so dismissGpsDialog
                // can only close the most recent one.
                showGpsDialog();
            } else {
                onGpsEnabled(BaseActivity.this);
            }
        }
    };

    /**
     * These static accessors give the anonymous observer and click listeners access to private
     * members and methods.
     */
    public static LocationManager getLocationManager(BaseActivity activity) {
        return activity.locationManager;
    }

    public static void onGpsEnabled(BaseActivity activity) {
        activity.dismissGpsDialog();
    }

    public static PhotoPopupWindow getActionPopup(BaseActivity activity) {
        return activity.actionPopup;
    }

    public static void openAlbumFrom(BaseActivity activity) {
        activity.openAlbum();
    }

    /**
     * 给页面加水印
     *
     * @param activity 要加水印的页面
     * @param txt      水印文字
     */
    public static void water(Activity activity, String txt) {
        // Called from onStart with "userName deptName"; the text is drawn in a low-alpha ARGB
        // color at 14 sp-size text tilted by -10 degrees over the activity.
        WatermarkHelper.getInstance()
                .setText(txt)
                .setColor(Color.parseColor("#0A000000"))
                .setTextSize(14.0f)
                .setRotation(-10.0f)
                .show(activity);
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden; both cases are
     * skipped.
     */
    private void dismissGpsDialog() {
        AlertDialog dialog = this.alertDialog;
        if (dialog != null && dialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    public DepartmentUserEntity getDepartmentUser() {
        return departmentUser;
    }

    public DistrictEntity getDistrict2() {
        return district;
    }

    public BaseConfigListEntity getBaseConfigList() {
        return baseConfigList;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public String getPrimaryBaseUri() {
        return primaryBaseUri;
    }

    public String getDeptName2() {
        return deptName;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Returns the latitude held by locationHelper.
     */
    public String getCurrentLatitude() {
        return locationHelper.getLatitude();
    }

    /**
     * Returns the longitude held by locationHelper.
     */
    public String getCurrentLongitude() {
        return locationHelper.getLongitude();
    }

    public String getToken2() {
        return token;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Fetches the area list and stores the reply's "data" field as "district" together with the
     * version string as "community". Saving the version beside the data is what lets checkVersion
     * skip this request next time.
     */
    private void cacheDistrict(final String community) {
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback getSuccess = new SuccessCallback() {
            @Override
            public void success(String result) {
                if (result == null) return;
                try {
                    JSONObject object = new JSONObject(result);
                    String response = object.optString("data");
                    // The file name is derived from primaryBaseUri, so each server has its own
                    // cache; checkVersion must open the same name to see these entries.
                    SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri), MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("district", response);
                    editor.putString("community", community);
                    // commit writes synchronously, so the version and data are both on disk when
                    // the callback returns.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(InputStream in, long totalBytes) {

            }

        };
        FailureCallback getFailure = new FailureCallback() {
            @Override
            public void fail(String error) {
                // A failed request dismisses the loading dialog and shows the generic tip string;
                // nothing is cached, so the next checkVersion tries again.
                loadingDialog.dismiss();
                DialogHelper.showMessage(BaseActivity.this, getResources().getString(R.string.tip));
            }
        };

        // enqueue can throw NetworkException before any callback runs; that path is handled here
        // with a toast instead of the dialog.
        try {
            client.enqueue(4098, urlManager.getArea(), URLParams.getURLParams(), getSuccess,
                    getFailure, this);
            Log.i(tag, urlManager.getArea());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as cacheDistrict for the base configuration: "data" goes under "baseconfig" and
     * the version under "config".
     */
    private void cacheBaseConfig(final String config) {
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback getSuccess = new SuccessCallback() {
            @Override
            public void success(String result) {
                if (result == null) {
                    return;
                }
                // The loading dialog is closed before the response check, so it is hidden whether
                // or not the reply is accepted.
                loadingDialog.dismiss();
                // When handleResponse returns false nothing is written, leaving the old version in
                // place so checkVersion will request again.
                boolean valid = ResponseHandler.handleResponse(BaseActivity.this, result);
                if (!valid)
                    return;
                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.optString("data");
                    SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri), MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("baseconfig", data);
                    editor.putString("config", config);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void success(InputStream in, long totalBytes) {

            }
        };

        FailureCallback getFailure = new FailureCallback() {
            @Override
            public void fail(String error) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(BaseActivity.this, getResources().getString(R.string.tip));
            }
        };

        try {
            client.enqueue(4098, urlManager.getBaseConfig(), URLParams.getURLParams(), getSuccess,
                    getFailure, this);
            Log.i(tag, urlManager.getBaseConfig());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for department/user data: stored under "userinfo" with its version under
     * "department".
     */
    private void cacheDepartment(final String departmentVersion) {
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback getSuccess = new SuccessCallback() {
            @Override
            public void success(String result) {
                if (result == null) {
                    return;
                }
                boolean valid = ResponseHandler.handleResponse(BaseActivity.this, result);
                if (!valid)
                    return;
                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.optString("data");
                    SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri), MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("userinfo", data);
                    editor.putString("department", departmentVersion);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void success(InputStream in, long totalBytes) {

            }
        };

        FailureCallback getFailure = new FailureCallback() {
            @Override
            public void fail(String error) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(BaseActivity.this, getResources().getString(R.string.tip));
            }
        };

        try {
            client.enqueue(4098, urlManager.getDepartment(), URLParams.getURLParams(), getSuccess,
                    getFailure, this);
            Log.i(tag, urlManager.getDepartment());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Configures the process-wide ImageLoader: no memory caching by default for display, RGB_565
     * bitmaps (2 bytes per pixel), a 1000 ms fade-in, two loader threads and LIFO order so the
     * newest requests load first.
     */
    public void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .cacheInMemory(false)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .build();

        // The disk cache lives under the "Dalmevio/JingJiRen" cache directory and
        // LimitedAgeDiskCache treats files older than 60 seconds as expired; names are MD5 hashes
        // of the URI.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(1048576)
                .memoryCacheSizePercentage(13)
                .memoryCacheExtraOptions(480, 800).threadPoolSize(2)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache(FileUtils.getCacheDirectory(context, "Dalmevio/JingJiRen"), 60))
                .imageDownloader(new BaseImageDownloader(this))
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Called from every onCreate; ImageLoader keeps its first configuration and ignores later
        // init calls with a warning.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    /**
     * Missing keys read as "", never null, so later equals calls on these fields do not see null
     * from here.
     */
    public void loadTokenPrefs() {
        prefs = getSharedPreferences("token", MODE_PRIVATE);
        baseUri = prefs.getString("baseuri", "");
        primaryBaseUri = prefs.getString("baseuriA", "");
        secondaryBaseUri = prefs.getString("baseuriB", "");
        token = prefs.getString("token", "");
        primaryToken = prefs.getString("tokenA", "");
        secondaryToken = prefs.getString("tokenB", "");
    }

    /**
     * Subclasses return true here to be registered with EventBusUtils in onCreate and
     * unregistered in onDestroy. They then override onReceiveEvent or onReceiveStickyEvent to
     * handle messages.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * The order matters: event-bus registration and preference reads come first, and urlManager,
     * loadingDialog and the network checker are created last, so subclasses must call
     * super.onCreate before using them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled())
            EventBusUtils.register(this);
        Log.d("dev--", "当前启动的Activity名称为: " + getClass().getSimpleName());
        prefs = getSharedPreferences("token", MODE_PRIVATE);
        userName = prefs.getString("username", "");
        deptName = prefs.getString("deptname", "");
        ActivityRouter.getInstance().onCreate(this, savedInstanceState);

        // Global.isChangeApp is read here before this activity's onResume rewrites it, so a screen
        // opened while environment B is active stays on B.
        if (Global.isChangeApp) {
            useFirstEnv = false;
        }
        // Must be set before the observer can fire and before onResume calls checkLocationEnabled,
        // both of which use it.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 监听 GPS 设置页面开关变化
        getContentResolver().registerContentObserver(
                // value = "location_providers_allowed"
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false,
                locationObserver
        );
        // Real pixel size of the default display; read once, so it is not updated if the display
        // changes later.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Fields are loaded here and again in onResume after the environment switch rewrites the
        // preferences.
        loadTokenPrefs();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initImageLoader(this);
        //初始化
        Global.popEntity = null;
        Global.actionEntity = null;
        initPopup();

        urlManager = new UrlManager(BaseActivity.this);
        loadingDialog = new LoadingDialog(BaseActivity.this);
        helper = new NetworkChecker(this);

    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before super.onDestroy so its window is not left attached to a
        // finished activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        ActivityRouter.getInstance().onDestroy(this);
        // Pairs with the registration in onCreate; without it the observer would keep a reference
        // to the destroyed activity.
        getContentResolver().unregisterContentObserver(locationObserver);
        if (isEventBusEnabled()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Builds a full-screen popup from layout_pop. The delete icon closes it, as does a release
     * above popLayout's top edge.
     */
    private void initPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popContainer = (LinearLayout) popupView.findViewById(R.id.ll_pop_container);
        topLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop_top);
        dataLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop_data);
        bottomLayout = (LinearLayout) popupView.findViewById(R.id.ll_pop_bottom);

        popLayout = (LinearLayout) popupView
                .findViewById(R.id.ll_pop);
        deleteView = (ImageView) popupView.findViewById(R.id.iv_pop_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        // A non-null background lets the popup react to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        popupWindow.setOutsideTouchable(true);
        // The listener returns true, so every touch on the content view is consumed here.
        popupWindow.getContentView().setOnTouchListener(
                new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Example: popLayout top at 600 px; a release at y=400 dismisses, a
                        // release at y=700 keeps the popup open.
                        int height = popLayout.getTop();
                        int y = (int) event.getY();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (y < height) {
                                popupWindow.dismiss();
                            }
                        }
                        return true;
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityRouter.getInstance().onPause(this);
    }

    /**
     * Re-reads the environment on every resume. A falls back to the current baseuri/token when no
     * A values are stored; B's token is only written when it is not empty, so the old token stays
     * otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        //重载引用对象等
        ActivityRouter.getInstance().onResume(this);
        prefs = getSharedPreferences("token", Context.MODE_PRIVATE);
        baseUri = prefs.getString("baseuri", "");
        token = prefs.getString("token", "");
        String baseUriA = prefs.getString("baseuriA", baseUri);
        String baseUriB = prefs.getString("baseuriB", "");
        String tokenA = prefs.getString("tokenA", token);
        String tokenB = prefs.getString("tokenB", "");
        // Global.isChangeApp follows this activity's choice, so the next activity created picks
        // the same environment in onCreate.
        if (useFirstEnv) {
            Global.isChangeApp = false;
            prefs.edit().putString("baseuri", baseUriA).commit();
            prefs.edit().putString("token", tokenA).commit();
        } else {
            Global.isChangeApp = true;
            prefs.edit().putString("baseuri", baseUriB).commit();
            if (!TextUtils2.isEmpty(tokenB)) {
                prefs.edit().putString("token", tokenB).commit();
            }
        }
        // Reloads the fields from what was just committed, so baseUri and token match the chosen
        // environment.
        loadTokenPrefs();
        // With Back_Top set, each resumed activity that is not marked finishing closes itself,
        // unwinding the stack. Otherwise Back_Index drops by one on each resume. Example: starting
        // at 3, the first resume gives 2 and finishes, the next gives 1 and finishes, the third
        // gives 0 and stays.
        if (Global.Back_Top && !finishing) {// 是否回退目标页面
            finish();
        } else {
            if (--Global.Back_Index > 0) {
                finish();
            }
        }

        // Runs on every resume, so returning to the screen with both providers off shows the
        // prompt again.
        checkLocationEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityRouter.getInstance().onStart(this);
        // The watermark is added only on the first onStart, not on every return from the
        // background.
        if (!isAdded) {
            isAdded = true;
            water(BaseActivity.this, userName + " " + deptName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityRouter.getInstance().onStop(this);
    }

    /**
     * The layout must contain ll_back, tv_title, tv_right and iv_right; the right-hand text and
     * image are hidden, and tapping back finishes the activity.
     */
    public void initTitleBar(String title) {

        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        rightTextView.setVisibility(View.GONE);
        rightImageView.setVisibility(View.GONE);

        titleView.setText(title);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The dialog cannot be cancelled. Its button only requests fine-location permission with
     * request code 333. The dialog closes when the button is tapped, and the observer closes a
     * newer one when GPS comes on.
     */
    public void showGpsDialog() {
        // 定位未开启时提示用户，确定后申请定位权限
        alertDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("没有开启定位")
                .setMessage("尚未开启定位，请开启后进行操作。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 333);
                    }
                })
                .create();
        alertDialog.show();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Defaults to Toast.LENGTH_LONG and centred text; the three-argument form keeps the centring.
     */
    public void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public void showToast(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.CENTER);
    }

    public void showToast(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void restartLocation() {
        locationHelper.restartLocation();
    }

    public void destroyLocation() {
        locationHelper.destroy();
    }

    public void takePhoto() {
        CameraUtils.launchCamera(this);
    }

    /**
     * Does nothing until initPopup has run. A positive height in dp resizes popLayout; zero or
     * less keeps the previous size. Both branches clear and rebuild the top, data and bottom
     * sections; the only difference is that a hidden popup is shown first, at the bottom of
     * parent.
     */
    public void showPopup(View parent, PopEntity popEntity) {
        if (popupWindow != null) {
            int scale = popEntity.getHeight();
            if (scale > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Converts dp to pixels for this display; the local name shadows the screenHeight
                // field.
                int screenHeight = DimensionKt.dpToPx(this, scale);
                layoutParams.height = screenHeight;
                popLayout.setLayoutParams(layoutParams);
            }
            // One map is shared by all three builders, so the views of the top, data and bottom
            // sections are registered together.
            Map<String, View> viewMap = new HashMap<String, View>();
            if (popupWindow.isShowing()) {
                topLayout.removeAllViews();
                dataLayout.removeAllViews();
                bottomLayout.removeAllViews();
                if (popEntity.getTopDetail() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getTopDetail(), screenWidth, viewMap);
                    builder.buildDetailViews(topLayout);
                }

                if (popEntity.getData() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getData(), screenWidth, viewMap);
                    builder.buildDetailViews(dataLayout);
                }

                if (popEntity.getBottomDetail() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getBottomDetail(), screenWidth, viewMap);
                    builder.buildDetailViews(bottomLayout);
                }
            } else {
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                topLayout.removeAllViews();
                dataLayout.removeAllViews();
                bottomLayout.removeAllViews();
                if (popEntity.getTopDetail() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getTopDetail(), screenWidth, viewMap);
                    builder.buildDetailViews(topLayout);
                }

                if (popEntity.getData() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getData(), screenWidth, viewMap);
                    builder.buildDetailViews(dataLayout);
                }

                if (popEntity.getBottomDetail() != null) {
                    DetailViewBuilder builder = new DetailViewBuilder(this, popEntity.getBottomDetail(), screenWidth, viewMap);
                    builder.buildDetailViews(bottomLayout);
                }

            }
        }
    }

    /**
     * Every ACTION_DOWN restarts the face-lock timer, so any tap counts as activity. The event
     * then goes on through normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            FaceLockManager.startLockTimer(this, Global.LOCK_ACTION);
            Log.e("Action.Alarm", "点击了屏幕");
        }
        return super.dispatchTouchEvent(ev);//此处return super.dispatchTouchEvent(ev)即可，不要自行修改
    }

    public boolean isAdd() {
        return isAdded;
    }

    /**
     * Sends the scanned code with the global position. Only a reply with code 0 whose data holds a
     * non-empty "action" object triggers an action. A reply that is not valid JSON is shown as raw
     * text. A failure only closes the loading dialog.
     */
    public void submitScanCode(String url, String code, final boolean isLocation) {
        loadingDialog.show();
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback getSuccess = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                boolean valid = ResponseHandler.handleResponse(BaseActivity.this, result);
                if (!valid)
                    return;
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    if (code == 0) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        if (dataObj != null && dataObj.length() > 0) {
                            JSONObject actionObj = dataObj.optJSONObject("action");
                            if (actionObj != null && actionObj.length() > 0) {
                                ActionEntity actionEntity = EntityJsonParser.parseAction(actionObj);
                                // ActionHandler receives only this activity and the action; the
                                // other four arguments are null.
                                ActionHandler actionHandler = new ActionHandler(BaseActivity.this, actionEntity, null, null, null, null);
                                actionHandler.performAction();
                            }
                        }
                    }
                } catch (JSONException e) {
                    DialogHelper.showMessage(BaseActivity.this, result);
                    e.printStackTrace();
                }

            }

            @Override
            public void success(InputStream in, long totalBytes) {
            }
        };
        FailureCallback getFailure = new FailureCallback() {
            @Override
            public void fail(String error) {
                loadingDialog.dismiss();
            }
        };

        // The position sent comes from Global.Longitude and Global.Latitude, not from
        // locationHelper.
        Map<String, String> params = URLParams.getURLParams();
        params.put("code", code);
        params.put("longitude", Global.Longitude);
        params.put("latitude", Global.Latitude);

        try {
            client.enqueue(4098, url, params, getSuccess,
                    getFailure, this);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Handles the album/camera, crop, update and QR results. The first and second if-chains run
     * independently of each other.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read on every result, so a camera capture can be uploaded even when the returned intent
        // carries no URI.
        photoPath = CameraUtils.getCapturedImagePath();
        if (requestCode == requestPickImage && resultCode == RESULT_OK) {

            String path = photoPath;
            // A URI from the picker takes priority over the camera path; UriUtils turns it into a
            // file path.
            if (data != null && data.getData() != null) {
                // 得到图片路径的 uri
                Uri selectedImageUri = data.getData();
                String selectedImagePath = UriUtils.getPath(BaseActivity.this, selectedImageUri);
                path = selectedImagePath;
            }
            // Crops unless there is no current action or the action has no_cut set. Either way an
            // empty path does nothing, and an upload also needs an existing file and a non-empty
            // uploadUrl.
            if (Global.actionEntity != null && !Global.actionEntity.isNo_cut()) {
                if (!TextUtils2.isEmpty(path)) {
                    Intent intent = new Intent(BaseActivity.this, CropImageActivity.class);
                    intent.putExtra("imagepath", path);
                    this.startActivityForResult(intent, cropRequestCode);
                }
            } else {
                if (!TextUtils2.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
                        uploadImage(uploadUrl, file);
                    }

                }
            }
        } else if (requestCode == 9999) {
            AppUpdater.checkUpdate();
        }

        if (data != null) {
            // The album screen answers with albumResultCode instead of RESULT_OK; only the first
            // selected path is used, with the same crop-or-upload rule as above.
            if (requestCode == requestPickImage && resultCode == albumResultCode) {
                ArrayList<String> imgList = data.getStringArrayListExtra("selectedimages");
                if (imgList != null && imgList.size() > 0) {
                    String path = imgList.get(0);
                    if (!TextUtils2.isEmpty(path)) {
                        if (Global.actionEntity != null && !Global.actionEntity.isNo_cut()) {
                            Intent intent = new Intent(BaseActivity.this, CropImageActivity.class);
                            intent.putExtra("imagepath", path);
                            this.startActivityForResult(intent, cropRequestCode);
                        } else {
                            if (!TextUtils2.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
                                    uploadImage(uploadUrl, file);
                                }

                            }
                        }
                    }
                }
            } else if (requestCode == cropRequestCode && resultCode == cropResultCode) {
                String path = data.getStringExtra("croppath");
                if (!TextUtils2.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
                        uploadImage(uploadUrl, file);
                    }
                }
            } else if (requestCode == Global.QRCODE && resultCode == Global.QRCODE_RESULT) { // 处理扫描结果
                // A result containing "sendKey" is parsed as JSON and its sendKey posted as an
                // event of type 32. Any other text is submitted to the QR endpoint. An empty
                // result shows a short toast.
                String qrResult = data.getStringExtra("qrcode_result");
                boolean isLocation = data.getBooleanExtra("isLocation", false);
                if (!TextUtils2.isEmpty(qrResult)) {
                    if (qrResult.contains("sendKey")) {
                        try {
                            JSONObject jsonObject = new JSONObject(qrResult);
                            EventMessage<String> eventMessage = new EventMessage<>(32, jsonObject.getString("sendKey"));
                            EventBusUtils.post(eventMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        submitScanCode(urlManager.Qrcode(), qrResult, isLocation);
                    }
                } else {
                    Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sets the upload target to baseUri plus the action's URI, then offers album or camera.
     * forbid_album is passed to the popup. A null action does nothing. The window is dimmed to 0.9
     * alpha while the popup is open and restored to 1.0 when it closes.
     */
    public void showPhotoPicker(View parent, ActionEntity actionEntity) {
        if (actionEntity != null) {
            uploadUrl = baseUri + actionEntity.getUri();
            actionPopup = new PhotoPopupWindow(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button starts its flow and then closes the popup, which runs the
                    // dismiss listener that restores the window alpha.
                    switch (v.getId()) {
                        case R.id.btn_pick_photo://选择图片
                            openAlbumFrom(BaseActivity.this);
                            getActionPopup(BaseActivity.this).dismiss();
                            break;
                        case R.id.btn_take_photo:
                            takePhoto();
                            getActionPopup(BaseActivity.this).dismiss();
                            break;
                    }
                }
            }, actionEntity.isForbid_album());
            actionPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.9f;
            getWindow().setAttributes(lp);
            actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = BaseActivity.this.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    BaseActivity.this.getWindow().setAttributes(lp);
                }
            });
        }

    }

    /**
     * Asks for coarse and fine location together, only when coarse is not yet granted, and records
     * that a request was made.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            String[] perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, perms, 0);
        }
    }

    public boolean permissionRequested = false;

    /**
     * Asks the album screen for a single image and passes albumResultCode, so its reply is routed
     * by the album branch of onActivityResult.
     */
    private void openAlbum() {
        Intent intent = new Intent(this, AlbumsActivity.class);
        intent.putExtra("num", "1");
        intent.putExtra("album", albumResultCode);
        startActivityForResult(intent, requestPickImage);
    }

    /**
     * Sends the file as the "image_file" part with token, version, platform, device id and screen
     * width. The loading dialog is closed on every outcome, with isShowing guards in the
     * callbacks.
     */
    private void uploadImage(String url, File file) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("b_v", urlManager.getVersion());
        params.put("b_p", "android");
        params.put("udid", urlManager.getUdId());
        params.put("b_w", screenWidth + "");
        try {
            HttpClient.getInstance().uploadFile(this, url, params, file, new SuccessCallback() {

                @Override
                public void success(final String result) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // An empty reply ends here with the dialog already closed; nothing is shown.
                    if (TextUtils2.isEmpty(result))
                        return;
                    Log.i("返回值：-------------", result);
                    boolean valid = ResponseHandler.handleResponse(BaseActivity.this, result);
                    if (!valid)
                        return;
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.optInt("code");
                        if (code == 0) {
                            String data = obj.optString("data");
                            // The action runs only for code 0 with non-empty data that is an object
                            // holding an "action" object. A non-empty desc is shown first as a short
                            // toast (0 is Toast.LENGTH_SHORT).
                            if (!TextUtils2.isEmpty(data) && !data.equals("[]") && !(data.equals("{}"))) {
                                JSONObject dataObj = obj.optJSONObject("data");
                                if (dataObj == null) return;

                                String desc = dataObj.optString("desc");
                                if (!TextUtils2.isEmpty(desc)) {
                                    Toast.makeText(BaseActivity.this, desc, Toast.LENGTH_SHORT).show();
                                }
                                ActionEntity actionEntity = new ActionEntity();
                                JSONObject actionObj = obj.optJSONObject("data").optJSONObject("action");
                                if (actionObj == null) return;

                                actionEntity = EntityJsonParser.parseAction(actionObj);
                                ActionHandler actionHandler = new ActionHandler(BaseActivity.this, actionEntity, null, null, null, null);
                                actionHandler.performAction();
                            }
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(BaseActivity.this, result);
                        e.printStackTrace();
                    }

                }

                @Override
                public void success(InputStream in, long totalBytes) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }, new FailureCallback() {

                @Override
                public void fail(String error) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    DialogHelper.showMessage(BaseActivity.this, error);
                }
            }, "image_file");
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag makes the next onStart add the watermark again.
     */
    public void setAdd(boolean isAdd) {
        this.isAdded = isAdd;
    }

    /**
     * Either provider is enough. Example: GPS off and network on returns true with no dialog; both
     * off shows the dialog and returns false.
     */
    public boolean checkLocationEnabled() {
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) {
            showGpsDialog();
        }
        return network || gps;
    }

    /**
     * 异步检查本地与服务器端的数据是否匹配
     */
    public void checkVersion(String result) {
        if (useFirstEnv && baseUri.equals(secondaryBaseUri)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result).optJSONObject("version");
            if (obj != null && obj.length() > 0) {
                String community = obj.optString("community");
                String config = obj.optString("config");
                String department = obj.optString("department");
                SharedPreferences sharedPreferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(primaryBaseUri),
                        Context.MODE_PRIVATE);
                String communityCache = sharedPreferences.getString("community", null);
                String configCache = sharedPreferences.getString("config", null);
                String departmentCache = sharedPreferences.getString("department", null);

                // 1、小区
                if (TextUtils2.isEmpty(communityCache) || !communityCache.equals(community)) {
                    cacheDistrict(community);
                }
                // 2、配置信息
                if (TextUtils2.isEmpty(configCache) || !configCache.equals(config)) {
                    cacheBaseConfig(config);
                }
                // 3、部门信息
                if (TextUtils2.isEmpty(departmentCache) || !departmentCache.equals(department)) {
                    cacheDepartment(department);
                }
            }
        } catch (JSONException e) {
            DialogHelper.showMessage(this, result);
        }
    }

    /**
     * Wipes every key in the "token" preferences. The quick_face flag is read first and, when
     * true, re-stored through PrefsStore.
     */
    public void clearLoginInfo() {
        prefs = getSharedPreferences("token",
                Context.MODE_PRIVATE);
        boolean flag = prefs.getBoolean("quick_face", false);
        prefs.edit().clear().commit();
        if (flag) {
            PrefsStore.putBoolean("quick_face", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage em) {
    }

    /**
     * Sticky events already posted are delivered here as soon as the activity registers in
     * onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveStickyEvent(EventMessage em) {
    }

}
