/*
 * Hosts Flutter screens on a common base that loads the login base URIs and tokens from the
 * "token" preferences, keeps the screen on, shows a watermark and watches the system location
 * setting. Each resume writes either the A or the B base URI and token set back as the active
 * pair, depending on useBaseA. Images flow from showPhotoPopup (which records uploadUrl) to the
 * album or camera, then through onActivityResult, optionally via CropImageActivity, into
 * uploadImage. A QR result goes to submitScanCode, which, when no coordinates are cached in
 * Global, starts a one-shot AMap fix whose listener calls submitScanCode again. cacheConfigs
 * compares server markers with per-server preferences and refetches the district, base config or
 * department data only when a marker changed.
 */
package com.dalmevio.mse.activity.qj.flutter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalmevio.mse.activity.AlbumsActivity;
import com.dalmevio.mse.activity.CropImageActivity;
import com.dalmevio.mse.activity.qj.follow.FollowActivity;
import com.dalmevio.mse.activity.qj.suspend_window.SuspendWindowService;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.BaseConfigEntity;
import com.dalmevio.mse.entity.BaseConfigListEntity;
import com.dalmevio.mse.entity.DepartmentUserEntity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.PopEntity;
import com.dalmevio.mse.entity.base.ResultVO;
import com.dalmevio.mse.entity.model.phone.FollowHouseVO;
import com.dalmevio.mse.module.Global;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.taizou.yfsaas.R;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.dialog.ActivityRouter;
import app.dialog.PrefsStore;
import app.model.EventMessage;
import app.file.EventBusUtils;
import app.file.JsonUtils;
import app.file.TextUtils2;
import app.decoration.dialog.LoadingDialog;
import app.ui.floating.UiStateHolder;
import app.update.AppUpdater;
import app.util2.ActionHandler;
import app.util2.DialogHelper;
import app.util2.BaseUriUtil;
import app.util2.CameraUtils;
import ui.dimension.DimensionKt;
import app.util2.EntityJsonParser;
import app.util2.FaceLockManager;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import app.util2.LocationHelper;
import app.util2.PermissionHelper;
import app.util2.ResponseHandler;
import app.file.FileUtils;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.util2.WatermarkHelper;
import app.detail.DetailViewBuilder;
import app.detail.PhotoPopupWindow;
import app.chart.widget.DialogsKt;
import app.net.error.NetworkException;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.net.volley.NetworkChecker;

import io.flutter.embedding.android.FlutterActivity;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must run before any other member is used, because it creates urlManager, loadingDialog,
 * locationClient and the popup; subclasses opt into EventBus by overriding isEventBusEnabled.
 */
public abstract class FlutterBaseActivity extends FlutterActivity {
	public LoadingDialog loadingDialog;
	/**
	 * Shared helper behind restartLocation, destroyLocation and the getCurrent* getters; it is
	 * separate from the AMap client that serves QR submission.
	 */
	public LocationHelper locationHelper = LocationHelper.Companion.getInstance();
	/**
	 * Filled from the "token" preferences by loadTokenPrefs in onCreate and onResume; a missing
	 * key becomes an empty string, not null.
	 */
	public String token, baseUri, baseUriA, baseUriB, tokenA, tokenB;
	public UrlManager urlManager;
	/**
	 * Request code for AlbumsActivity; the album returns requestMultiImages as its result code,
	 * which onActivityResult checks together with this code.
	 */
	private final int requestAlbum = 200;
	/**
	 * Refreshed from CameraUtils on every onActivityResult and used as the image path when an
	 * album result carries no data Uri.
	 */
	private String cameraPath;
	public SharedPreferences sharedPreferences;
	private PhotoPopupWindow photoPopup;
	/**
	 * Request code whose result is answered by checking the overlay permission in
	 * onActivityResult.
	 */
	public final int requestPermission = 300;
	private String logTag = "BaseActivity";
	private final int requestMultiImages = 302;
	public int screenWidth, screenHeight;
	/**
	 * Set only by showPhotoPopup; while it is empty, onActivityResult skips every upload.
	 */
	private String uploadUrl;
	private String userName, deptName;
	private TextView titleView, rightTextView;
	private ImageView rightImageView;
	private LinearLayout backLayout;
	public DistrictEntity district;
	public DepartmentUserEntity departmentUser;
	public BaseConfigListEntity baseConfigList;
	public List<BaseConfigEntity> baseConfigs;
	public LinearLayout popContainer, popTop, popBottom, popData, popLayout;
	public PopupWindow popupWindow;
	public ImageView popDeleteButton;
	public AlertDialog gpsDialog;
	public boolean locationPermissionRequested = false;
	public boolean keepAlive = false;
	/**
	 * Chooses which base URI and token set onResume makes active; onCreate clears it when
	 * Global.isChangeApp is set, and onResume writes Global.isChangeApp back from it, so the
	 * choice carries over to the next activity.
	 */
	public boolean useBaseA = true;
	private LocationManager locationManager;
	/**
	 * Request code for CropImageActivity; its success is recognised only when the result code
	 * equals resultCropDone.
	 */
	private final int requestCrop = 220;
	private final int resultCropDone = 221;
	/**
	 * The last scan result and its location flag are kept in fields so that locationListener can
	 * resubmit the scan once a fix arrives.
	 */
	private String qrcodeResult;
	private boolean isLocationQrcode = false;
	/**
	 * Keeps the watermark to a single showing per instance, even though onStart runs on every
	 * return to the foreground.
	 */
	private boolean waterShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onDestroy unregisters based on the same method, so an override must return the same
		// value for the whole lifetime.
		if (isEventBusEnabled()) {
			EventBusUtils.register(this);
		}
		Log.d("xyz--", "当前启动的Activity名称为: " + getClass().getSimpleName()); // 输出到Logcat
		// The username and department are read only once here, so the watermark text keeps these
		// values even if the preferences change later.
		sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
		userName = sharedPreferences.getString("username", "");
		deptName = sharedPreferences.getString("deptname", "");

		ActivityRouter.getInstance().onCreate(this, savedInstanceState);
		// Global.isChangeApp survives across activities, so a new instance starts on the B set
		// when an earlier screen switched to it.
		if (Global.isChangeApp) {
			useBaseA = false;
		}
		// 获取 LocationManager 服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


		// Registered with a main-thread handler and unregistered in onDestroy, so an instance keeps receiving
		// changes until it is destroyed.
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false,
				locationObserver
		);
		// screenWidth is sent as "b_w" with uploads and passed to DetailViewBuilder as the width
		// for the popup content.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		loadTokenPrefs();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs on every creation, passing the image loader configuration to the process-wide
		// ImageLoader singleton.
		initImageLoader(this);
		// onActivityResult crops an image only when Global.actionEntity is set and does not
		// disable cropping, so clearing it here means uploads skip cropping until something sets a
		// new action.
		Global.popEntity = null;
		Global.actionEntity = null;
		// Must run before showPopup, which relies on the popup views found here.
		initPopup();
		urlManager = new UrlManager(this);
		loadingDialog = new LoadingDialog(FlutterBaseActivity.this);
		// The AMap client created below is started only by submitScanCode, and it is stopped and
		// released in onDestroy.
		networkChecker = new NetworkChecker(this);
		// 初始化定位
		locationClient = new AMapLocationClient(this);
		// 初始化定位参数
		locationOption = buildLocationOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		//悬浮窗服务
		Intent intent = new Intent(this, SuspendWindowService.class);
		// A start request for the floating-window service is issued on every creation of any
		// subclass.
		startService(intent);
	}

	/**
	 * Runs when the allowed location providers change; only the GPS provider counts here, so a
	 * device with network location alone still gets the dialog, unlike checkLocationEnabled, which
	 * accepts either provider.
	 */
	private final ContentObserver locationObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (getLocationManager(FlutterBaseActivity.this).isProviderEnabled(LocationManager.GPS_PROVIDER)){
				onGpsEnabled(FlutterBaseActivity.this);
			}else {
				showGpsDialog();
			}
		}
	};

	// 定位成功后提交扫描内容
	private AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Error code 0 marks success; storing the coordinates in Global makes the nested
			// submitScanCode call take its request branch instead of starting another fix.
			if (location.getErrorCode() == 0) {
				Global.Latitude = "" + location.getLatitude();
				Global.Longitude = "" + location.getLongitude();
				// Resubmits using the stored qrcodeResult field, not the argument of the earlier
				// submitScanCode call.
				submitScanCode(urlManager.Qrcode(), getQrcodeResult(FlutterBaseActivity.this),
						isLocationQrcode(FlutterBaseActivity.this));
				loadingDialog.dismiss();
			} else {
				loadingDialog.dismiss();
				// Only the text before the first space of the error info is shown.
				ToastUtils.show("获取定位失败,错误码:" + location.getErrorCode()
						+ ",错误信息:" + location.getErrorInfo().split(" ")[0]);
			}
		}
	};

	/**
	 * Posts the file as the "image_file" part together with the token, app version, platform,
	 * device id and screen width. On code 0 with a non-empty data object it toasts the data's desc
	 * and runs the action parsed from data.action.
	 */
	private void uploadImage(String uploadUrl, File file) {
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("b_v", urlManager.getVersion());
		params.put("b_p", "android");
		params.put("udid", urlManager.getUdId());
		params.put("b_w", screenWidth + "");
		try {
			HttpClient.getInstance().uploadFile(this, uploadUrl, params, file,
					new SuccessCallback() {

						@Override
						public void success(InputStream result, long totalSize) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

						@Override
						public void success(String result) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// An empty response ends the upload without any message.
							if (TextUtils2.isEmpty(result)) {
								return;
							}
							Log.i("返回值：-------------", result);
							// 检测Token是否过期
							if (!ResponseHandler.handleResponse(FlutterBaseActivity.this, result)) {
								return;
							}
							try {
								JSONObject response = new JSONObject(result);
								int code = response.optInt("code");
								if (code == 0) {
									String data = response.optString("data");
									// "[]" and "{}" count as empty; a non-empty array in data
									// gives a null optJSONObject, so the next line needs data to
									// be an object.
									if (TextUtils2.isEmpty(data) || data.equals("[]") || data.equals("{}")) {
										return;
									}
									String desc = response.optJSONObject("data").optString("desc");
									if (!TextUtils2.isEmpty(desc)) {
										Toast.makeText(FlutterBaseActivity.this, desc, Toast.LENGTH_SHORT).show();
									}
									// 执行动作
									ActionEntity actionEntity = new ActionEntity();
									actionEntity = EntityJsonParser.parseAction(response.optJSONObject("data").optJSONObject("action"));
									ActionHandler action = new ActionHandler(FlutterBaseActivity.this, actionEntity, null, null, null, null);
									action.performAction();

								}
							} catch (JSONException e) {
								// A body that is not JSON is shown raw in a message dialog.
								DialogHelper.showMessage(FlutterBaseActivity.this, result);
								e.printStackTrace();
							}

						}
					}, new FailureCallback() {

						@Override
						public void fail(String msg) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							DialogHelper.showMessage(FlutterBaseActivity.this, msg);
						}
					}, "image_file");
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}

	}

	/**
	 * These static accessors take the activity so that the anonymous observer, listener and popup
	 * classes can reach its private fields and methods.
	 */
	public static LocationManager getLocationManager(FlutterBaseActivity baseActivity) {
		return baseActivity.locationManager;
	}

	public static void onGpsEnabled(FlutterBaseActivity baseActivity) {
		baseActivity.dismissGpsDialog();
	}

	public static String getQrcodeResult(FlutterBaseActivity baseActivity){
		return baseActivity.qrcodeResult;
	}

	public static boolean isLocationQrcode(FlutterBaseActivity baseActivity) {
		return baseActivity.isLocationQrcode;
	}

	public static PhotoPopupWindow getPhotoPopup(FlutterBaseActivity baseActivity) {
		return baseActivity.photoPopup;
	}

	public static void launchAlbum(FlutterBaseActivity baseActivity) {
		baseActivity.openAlbum();
	}

	/**
	 * showGpsDialog replaces gpsDialog on every call, so only the most recent dialog is dismissed
	 * here.
	 */
	private void dismissGpsDialog() {
		if (gpsDialog != null && gpsDialog.isShowing()) {
			gpsDialog.dismiss();
		}
	}

	/**
	 * Fetches the area list and caches its data together with the community marker, which
	 * cacheConfigs later compares. Unlike the other two cache calls, this one stores the data
	 * without running ResponseHandler.
	 */
	private void cacheDistrict(final String community) {
		HttpClient httpClient = HttpClient.getInstance();
		// 成功返回
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream result, long totalSize) {

			}

			@Override
			public void success(String result) {

				// No path in this callback dismisses the loading dialog; only the failure paths
				// do.
				if (result == null) {
					return;
				}
				try {
					JSONObject response = new JSONObject(result);
					String districtData = response.optString("data");
					// The preferences file name comes from baseUriA, so each server's cache is
					// kept apart.
					SharedPreferences preferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUriA), MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("district", districtData);
					editor.putString("community", community);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		// 返回失败
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String msg) {
				loadingDialog.dismiss();
				DialogHelper.showMessage(FlutterBaseActivity.this, getResources().getString(R.string.tip));
			}
		};
		try {
			httpClient.enqueue(4098, urlManager.getArea(), URLParams.getURLParams(), successCallback,
					failureCallback, this);
			Log.i(logTag, urlManager.getArea());
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}

	/**
	 * Caches the base config data under "baseconfig" and the md5 marker under "config" in the
	 * preferences for this server.
	 */
	private void cacheBaseConfig(final String md5) {
		HttpClient httpClient = HttpClient.getInstance();
		// 成功返回
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream result, long totalSize) {

			}

			@Override
			public void success(String result) {
				if (result == null) {
					return;
				}
				// The dialog is dismissed before the token check, so it closes even when
				// ResponseHandler stops the processing.
				loadingDialog.dismiss();
				// 检测Token是否过期
				if (!ResponseHandler.handleResponse(FlutterBaseActivity.this, result)) {
					return;
				}
				try {
					JSONObject response = new JSONObject(result);
					String data = response.optString("data");
					SharedPreferences preferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUriA), MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("baseconfig", data);
					editor.putString("config", md5);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		// 返回失败
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String msg) {
				loadingDialog.dismiss();
				DialogHelper.showMessage(FlutterBaseActivity.this, getResources().getString(R.string.tip));
			}
		};
		try {
			httpClient.enqueue(4098, urlManager.getBaseConfig(), URLParams.getURLParams(), successCallback,
					failureCallback, this);
			Log.i(logTag, urlManager.getBaseConfig());
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}

	private NetworkChecker networkChecker;
	// 高德定位功能
	private AMapLocationClientOption locationOption;
	private AMapLocationClient locationClient;

	/**
	 * Builds a single high-accuracy fix that does not prefer GPS, with a 30 s HTTP timeout, an
	 * address lookup and the use of cached locations allowed.
	 */
	private AMapLocationClientOption buildLocationOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		option.setHttpTimeOut(30000);
		option.setInterval(300000);
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		option.setOnceLocationLatest(false);
		// This setter is static, so it sets the protocol at class level rather than on this option
		// object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);
		return option;
	}


	/**
	 * Caches the department user data under "userinfo" and the department id marker under
	 * "department".
	 */
	private void cacheDepartment(final String deptid) {
		HttpClient httpClient = HttpClient.getInstance();
		// 成功返回
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream result, long totalSize) {

			}

			@Override
			public void success(String result) {

				if (result == null) {
					return;
				}
				// 检测Token是否过期
				if (!ResponseHandler.handleResponse(FlutterBaseActivity.this, result)) {
					return;
				}
				try {
					JSONObject response = new JSONObject(result);
					String data = response.optString("data");
					SharedPreferences preferences = getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUriA), MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userinfo", data);
					editor.putString("department", deptid);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		// 返回失败
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String msg) {
				loadingDialog.dismiss();
				DialogHelper.showMessage(FlutterBaseActivity.this, getResources().getString(R.string.tip));
			}
		};
		try {
			httpClient.enqueue(4098, urlManager.getDepartment(), URLParams.getURLParams(), successCallback,
					failureCallback, this);
			Log.i(logTag, urlManager.getDepartment());
		} catch (NetworkException e) {
			loadingDialog.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}

	}

	/**
	 * Builds the full-screen popup from layout_pop; showPopup fills its top, data and bottom
	 * containers.
	 */
	private void initPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop, null);
		// The empty BitmapDrawable background set below lets outside touches dismiss the popup.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popContainer = contentView.findViewById(R.id.ll_pop_container);
		popTop = contentView.findViewById(R.id.ll_pop_top);
		popData = contentView.findViewById(R.id.ll_pop_data);
		popBottom = contentView.findViewById(R.id.ll_pop_bottom);
		popLayout = contentView.findViewById(R.id.ll_pop);
		popDeleteButton = contentView.findViewById(R.id.iv_pop_delete);
		popDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.take_photo_anim);
		popupWindow.setOutsideTouchable(true);
		// 点击内容区域上方时关闭pop
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// popLayout's top is in content-view coordinates, so a release above it closes the
				// popup. For example, with the top at 600 px, a release at y=400 dismisses and one
				// at y=700 does not. Returning true consumes every touch on the content view.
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


	/**
	 * Asks the album for one image ("num" = "1"); requestMultiImages is passed so the album can
	 * return it as its result code.
	 */
	private void openAlbum() {
		Intent intent = new Intent(this, AlbumsActivity.class);
		intent.putExtra("num", "1");
		intent.putExtra("album", requestMultiImages);
		startActivityForResult(intent, requestAlbum);
	}


	@TargetApi(Build.VERSION_CODES.M)
	private void requestLocationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			locationPermissionRequested = true;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}


	/**
	 * Activity 开启水印
	 */
	public static void showWatermark(Activity activity, String text) {
		// The colour is black at alpha 0x0A, so the text is nearly transparent; it is drawn at 14
		// and rotated by -10 degrees.
		WatermarkHelper.getInstance()
				.setText(text)
				.setColor(Color.parseColor("#0A000000"))
				.setTextSize(14.0F)
				.setRotation(-10.0F)
				.show(activity);
	}

	public void restartLocation() {
		locationHelper.restartLocation();
	}

	public void destroyLocation() {
		locationHelper.destroy();
	}

	public void launchCamera() {
		CameraUtils.launchCamera(this);
	}

	/**
	 * Both branches clear the three containers and rebuild them from the entity; the only
	 * difference is that a hidden popup is first shown at the bottom of parent.
	 */
	public void showPopup(View parent, PopEntity entity) {
		// 设置PopupWindow的LayoutParams 来限制PopupWindow的高度
		if (popupWindow != null) {
			int height = entity.getHeight();
			// A height of 0 or less leaves the earlier layout params in place, so a height set by
			// a previous call still applies.
			if (height > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.height = DimensionKt.dpToPx(this, height);
				popLayout.setLayoutParams(params);
			}
			// The same map goes to all three builders, so the sections share one set of values.
			HashMap<String, String> values = new HashMap<String, String>();
			if (popupWindow.isShowing()) {
				popTop.removeAllViews();
				popData.removeAllViews();
				popBottom.removeAllViews();
				// 展示数据
				// 头部数据
				if (entity.getTopDetail() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getTopDetail(), screenWidth, values);
					builder.buildDetailViews(popTop);
				}
				// 中部数据
				if (entity.getData() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getData(), screenWidth, values);
					builder.buildDetailViews(popData);
				}
				// 底部数据
				if (entity.getBottomDetail() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getBottomDetail(), screenWidth, values);
					builder.buildDetailViews(popBottom);
				}
			} else {
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				popTop.removeAllViews();
				popData.removeAllViews();
				popBottom.removeAllViews();
				// 展示数据
				// 头部数据
				if (entity.getTopDetail() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getTopDetail(), screenWidth, values);
					builder.buildDetailViews(popTop);
				}
				// 中部数据
				if (entity.getData() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getData(), screenWidth, values);
					builder.buildDetailViews(popData);
				}
				// 底部数据
				if (entity.getBottomDetail() != null) {
					DetailViewBuilder builder = new DetailViewBuilder(this, entity.getBottomDetail(), screenWidth, values);
					builder.buildDetailViews(popBottom);
				}
			}

		}
	}

	/**
	 * When Global holds both coordinates, it sends the code with them at once. Otherwise it starts
	 * a one-shot fix, and locationListener stores the coordinates and calls this method again with
	 * the qrcodeResult field.
	 */
	public void submitScanCode(String uri, String qrcodedata, final boolean isLocation) {
		// 提交扫描内容
		loadingDialog.show();
		HttpClient httpClient = HttpClient.getInstance();
		// 成功返回
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream result, long totalSize) {

			}

			@Override
			public void success(String result) {

				// The dialog is closed before any check, so every outcome of the response leaves
				// it hidden.
				loadingDialog.dismiss();
				if (result == null) {
					return;
				}
				// 检测Token是否过期
				if (!ResponseHandler.handleResponse(FlutterBaseActivity.this, result)) {
					return;
				}
				try {
					JSONObject response = new JSONObject(result);
					int code = response.optInt("code");
					if (code == 0) {
						JSONObject data = response.optJSONObject("data");
						if (data != null && data.length() > 0) {
							JSONObject action = data.optJSONObject("action");
							if (action != null && action.length() > 0) {
								// 执行动作
								ActionEntity actionEntity = EntityJsonParser.parseAction(action);
								// For these two action URIs, event 25 is posted before the action
								// runs.
								if (actionEntity.getUri().contains("office/chooseHideCall") || actionEntity.getUri().contains("/data/entrustHideCall")) {
									EventBusUtils.post(new EventMessage<>(25, null));
								}
								ActionHandler actionHandler = new ActionHandler(FlutterBaseActivity.this, actionEntity, null, null, null, null);
								actionHandler.performAction();
							}
						}
					}
				} catch (JSONException e) {
					DialogHelper.showMessage(FlutterBaseActivity.this, result);
					e.printStackTrace();
				}
			}
		};
		// 返回失败
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String msg) {
				// A failure only closes the dialog, with no message.
				loadingDialog.dismiss();
			}
		};
		HashMap<String, String> map = URLParams.getURLParams();
		map.put("code", qrcodedata);
		if (Global.Longitude != null && Global.Latitude != null) {
			map.put("longitude", Global.Longitude);
			map.put("latitude", Global.Latitude);
			try {
				httpClient.enqueue(4098, uri, map, successCallback, failureCallback, this);
			} catch (NetworkException e) {
				loadingDialog.dismiss();
				ToastUtils.show(getResources().getString(R.string.tip));
				e.printStackTrace();
			}
		} else {
			// 开启定位
			loadingDialog.show();
			locationClient.startLocation();
		}

	}


	/**
	 * Builds the upload URL from baseUri and the action URI, then shows the photo choice popup and
	 * dims the window to 0.9 alpha until it closes. A null action does nothing.
	 */
	public void showPhotoPopup(View parent, ActionEntity actionEntity) {
		if (actionEntity != null) {
			uploadUrl = baseUri + actionEntity.getUri();
			photoPopup = new PhotoPopupWindow(FlutterBaseActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.btn_pick_photo:
							openAlbum();
							// The popup is dismissed after the album or camera is launched; its
							// dismiss listener restores the window alpha.
							getPhotoPopup(FlutterBaseActivity.this).dismiss();
							break;
						case R.id.btn_take_photo:
							launchCamera();
							getPhotoPopup(FlutterBaseActivity.this).dismiss();
							break;
						default:
							break;
					}

				}

			}, actionEntity.isForbid_album());
			photoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.9f;
			getWindow().setAttributes(params);
			// 恢复透明度
			photoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			});
		}
	}

	/**
	 * Asks the server about a follow-up record and, if one is returned, shows a dialog that opens
	 * FollowActivity when clicked.
	 */
	public void checkFollowHouse() {
		HashMap<String, String> map = URLParams.getURLParams();
		HttpClient httpClient = HttpClient.getInstance();
		// 成功返回
		SuccessCallback successCallback = new SuccessCallback() {

			// 按房源或客源打开跟进页
			private void openFollow(FollowHouseVO vo, View view) {
				// The type "房源" opens the follow page with the house id; any other non-empty type
				// uses the client id. An empty type or id does nothing.
				if (!TextUtils2.isEmpty(vo.getType())) {
					if (vo.getType().equals("房源")) {
						if (!TextUtils2.isEmpty(vo.getHouseId())) {
							FollowActivity.Companion.start(FlutterBaseActivity.this, vo.getHouseId(), vo.getType(),
									null, false, 1, null, true);
						}
					} else if (!TextUtils2.isEmpty(vo.getClientId())) {
						FollowActivity.Companion.start(FlutterBaseActivity.this, vo.getClientId(), vo.getType(),
								null, false, 1, null, true);
					}
				}
			}

			@Override
			public void success(InputStream result, long totalSize) {

			}

			@Override
			public void success(String result) {
			    ResultVO<FollowHouseVO> followHouseVOResultVO = JsonUtils.fromJson(result , new TypeToken<ResultVO<FollowHouseVO>>(){});
			    final FollowHouseVO followHouseVO = followHouseVOResultVO.getResult();
			    if (followHouseVO != null){
			        // The text is memo, a dash and the resource code; for example memo "A" with
			        // code "B" gives "A-B", and a null memo gives just "B".
			        String followText = "";
			        if (followHouseVO.getMemo() != null){
			            followText += followHouseVO.getMemo()+"-";
                    }
			        followText = followText + followHouseVO.getResourceCode();
                    DialogsKt.showFollowDialog(FlutterBaseActivity.this, followText, v -> openFollow(followHouseVO, v));
                }
			}
		};
		// 返回失败
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String msg) {
				System.out.println(msg);
			}
		};
		try {
			httpClient.enqueue(4098, UrlManager.checkFollow(), map, successCallback, failureCallback, this);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	//提取加载token方法
	public void loadTokenPrefs() {
		sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
		baseUri = sharedPreferences.getString("baseuri", "");
		baseUriA = sharedPreferences.getString("baseuriA", "");
		baseUriB = sharedPreferences.getString("baseuriB", "");
		token = sharedPreferences.getString("token", "");
		tokenA = sharedPreferences.getString("tokenA", "");
		tokenB = sharedPreferences.getString("tokenB", "");
	}

	// 清除sharedPreferences
	public void clearLoginInfo() {
		// 清除token
		sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
		boolean isQuickFace = sharedPreferences.getBoolean("quick_face", false);
		sharedPreferences.edit().clear().commit();
		if (isQuickFace) {
			PrefsStore.putBoolean("quick_face", true); // 清除token时保存，快捷登录开关状态
		}
		PrefsStore.putBoolean("data_disk_if_verify", false); //清空云盘的解锁状态
	}

	public DistrictEntity getDistrict() {
		return district;
	}

	public BaseConfigListEntity getBaseConfigList() {
		return baseConfigList;
	}

	public DepartmentUserEntity getDepartmentUser() {
		return departmentUser;
	}

	public String getBaseUri() {
		return baseUri;
	}


	/**
	 * Uses its own UrlManager rather than the field. Only a data value of exactly "是" stores true;
	 * any other value, including a missing one, stores false, and a JSON error leaves the stored
	 * value unchanged.
	 */
	public void loadTaxDecisionConfig() {
		UrlManager urlManager = new UrlManager(this);
		HashMap<String, String> map = URLParams.getURLParams();
		map.put("type", "房源");
		map.put("name", "税贷信息是否隐藏");
		HttpClient httpClient = HttpClient.getInstance();
		SuccessCallback successCallback = new SuccessCallback() {
			@Override
			public void success(InputStream result, long totalSize) {
			}

			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String data = jsonObject.optString("data");
					if ("是".equals(data)) {
						PrefsStore.putBoolean("tax_decision_configuration", true);
					} else {
						PrefsStore.putBoolean("tax_decision_configuration", false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		FailureCallback failureCallback = new FailureCallback() {
			@Override
			public void fail(String msg) {
				System.out.println(msg);
			}
		};
		try {
			httpClient.enqueue(4098, urlManager.getDecision(), map, successCallback, failureCallback, this);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// In experience mode, down and up events are swallowed and up also shows a toast.
		// Otherwise each down restarts the face-lock timer, and other actions such as moves always
		// pass through.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				if (PrefsStore.getBoolean("experience")) {
					ToastUtil.toastShortMessage("需要公司审核后才能使用该功能");
					return false;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				if (PrefsStore.getBoolean("experience")) {
					return false;
				}
				// 锁屏
				FaceLockManager.startLockTimer(this, Global.LOCK_ACTION);
				Log.e("Action.Alarm", "点击了屏幕");
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Posted as the payload when overlay permission is still missing.
		Boolean denied = Boolean.FALSE;
		super.onActivityResult(requestCode, resultCode, data);
		cameraPath = CameraUtils.getCapturedImagePath();
		// The album path comes from the returned Uri, or from the camera path when there is none;
		// it is cropped first unless Global.actionEntity is null or disables cropping.
		if (requestCode == requestAlbum && resultCode == RESULT_OK) {
			String path;
			if (data != null && data.getData() != null) {
				path = UriUtils.getPath(this, data.getData());
			} else {
				path = cameraPath;
			}
			ActionEntity actionEntity = Global.actionEntity;
			if (actionEntity != null && !actionEntity.isNo_cut()) {
				// 需要裁剪
				if (!TextUtils2.isEmpty(path)) {
					Intent cropIntent = new Intent(this, CropImageActivity.class);
					cropIntent.putExtra("imagepath", path);
					startActivityForResult(cropIntent, requestCrop);
				}
			} else if (!TextUtils2.isEmpty(path)) {
				File file = new File(path);
				if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
					uploadImage(uploadUrl, file);
				}
			}
		} else if (requestCode == requestPermission) {
			if (PermissionHelper.canDrawOverlays(this)) {
				PrefsStore.putBoolean("force_remind", true);
			} else {
				EventBusUtils.post(new EventMessage<>(23, denied));
			}
		} else if (requestCode == 1111) {
			if (PermissionHelper.canDrawOverlays(this)) {
				PrefsStore.putBoolean("ai_phone_ball", true);
				UiStateHolder.showLoading.setValue(Boolean.TRUE);
			} else {
				EventBusUtils.post(new EventMessage<>(34, denied));
			}
		} else if (requestCode == 9999) {
			AppUpdater.checkUpdate();
		}
		// The remaining cases all read extras, so they run only when data is present.
		if (data != null) {
			// For the multi-image result the first entry of "selectedimages" is used, with the
			// same crop-or-upload rule as above.
			if (requestCode == requestAlbum && resultCode == requestMultiImages) {
				List<String> images = data.getStringArrayListExtra("selectedimages");
				if (images != null && images.size() > 0) {
					String path = images.get(0);
					if (!TextUtils2.isEmpty(path)) {
						ActionEntity actionEntity = Global.actionEntity;
						if (actionEntity != null && !actionEntity.isNo_cut()) {
							Intent cropIntent = new Intent(this, CropImageActivity.class);
							cropIntent.putExtra("imagepath", path);
							startActivityForResult(cropIntent, requestCrop);
						} else if (!TextUtils2.isEmpty(path)) {
							File file = new File(path);
							if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
								uploadImage(uploadUrl, file);
							}
						}
					}
				}
			} else if (requestCode == requestCrop && resultCode == resultCropDone) {
				String cropPath = data.getStringExtra("croppath");
				if (!TextUtils2.isEmpty(cropPath)) {
					File file = new File(cropPath);
					if (file.exists() && !TextUtils2.isEmpty(uploadUrl)) {
						uploadImage(uploadUrl, file);
					}
				}
			} else if (requestCode == Global.QRCODE) {
				if (resultCode == Global.QRCODE_RESULT) {
					qrcodeResult = data.getStringExtra("qrcode_result");
					isLocationQrcode = data.getBooleanExtra("isLocation", false);
					if (!TextUtils2.isEmpty(qrcodeResult)) {
						// A result that contains "sendKey" is parsed as JSON and its sendKey value
						// is posted as event 32; malformed JSON is only logged. Any other result
						// is submitted as a scan.
						if (qrcodeResult.contains("sendKey")) {
							try {
								JSONObject object = new JSONObject(qrcodeResult);
								EventBusUtils.post(new EventMessage<>(32, object.getString("sendKey")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							submitScanCode(urlManager.Qrcode(), qrcodeResult, isLocationQrcode);
						}
					} else {
						Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == Global.COUPON_QRCODE && resultCode == Global.QRCODE_RESULT) {
				qrcodeResult = data.getStringExtra("qrcode_result");
				if (!TextUtils2.isEmpty(qrcodeResult)) {
					EventBusUtils.post(new EventMessage<>(18, qrcodeResult));
				} else {
					Toast.makeText(this, "没有扫描出结果", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityRouter.getInstance().onResume(this);
		sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
		baseUri = sharedPreferences.getString("baseuri", "");
		token = sharedPreferences.getString("token", "");
		// Here baseuriA and tokenA fall back to the current baseuri and token, unlike in
		// loadTokenPrefs. For example, with only baseuri=X and token=T stored, A mode writes X and
		// T back unchanged, while the field baseUriA stays "".
		String baseUriA = sharedPreferences.getString("baseuriA", baseUri);
		String baseUriB = sharedPreferences.getString("baseuriB", "");
		String tokenA = sharedPreferences.getString("tokenA", token);
		String tokenB = sharedPreferences.getString("tokenB", "");

		if (useBaseA) {
			Global.isChangeApp = false;
			sharedPreferences.edit().putString("baseuri", baseUriA).commit();
			sharedPreferences.edit().putString("token", tokenA).commit();
		} else {
			Global.isChangeApp = true;
			sharedPreferences.edit().putString("baseuri", baseUriB).commit();
			// In B mode an empty tokenB leaves the current token, while baseuri is set to baseuriB
			// even when that is empty.
			if (!TextUtils2.isEmpty(tokenB)) {
				sharedPreferences.edit().putString("token", tokenB).commit();
			}

		}
		// Re-reads the preferences so the fields match the pair just written.
		loadTokenPrefs();
		// Back_Index unwinds the stack by count. For example, starting at 3, this resume makes it
		// 2 and finishes, the next screen makes it 1 and finishes, and the one after makes it 0
		// and stays. From 0, it goes negative and nothing finishes.
		if (Global.Back_Top && !keepAlive) {
			finish();
		} else {
			--Global.Back_Index;
			if (Global.Back_Index > 0) {
				finish();
			}
		}
		checkLocationEnabled();
	}

	/**
	 * 检测定位功能是否开启
	 */
	public boolean checkLocationEnabled() {
		boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGpsEnabled && !isNetworkEnabled) {
			// 定位不可用，弹出提示框
			showGpsDialog();
		}
		return isNetworkEnabled || isGpsEnabled;
	}

	public void cacheConfigs(String result) {
		// Skipped while the A set is active and baseUri equals baseUriB.
		if (useBaseA && baseUri.equals(baseUriB)) {
			return;
		}
		try {
			JSONObject localJSONObject = new JSONObject(result);
			if (localJSONObject.length() > 0) {
				String newCommunity = localJSONObject.optString("community");
				String newConfig = localJSONObject.optString("config");
				String newUserInfo = localJSONObject.optString("department");
				SharedPreferences cachePrefs = getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUriA), MODE_PRIVATE);
				String oldCommunity = cachePrefs.getString("community", null);
				String oldConfig = cachePrefs.getString("config", null);
				String oldUserInfo = cachePrefs.getString("department", null);
				// Each marker is refetched when nothing is cached or the value changed; for
				// example, a cached config "abc" and a new "abd" trigger cacheBaseConfig("abd").
				// An empty object triggers nothing.
				if (TextUtils2.isEmpty(oldCommunity) || !oldCommunity.equals(newCommunity)) {
					cacheDistrict(newCommunity);
				}
				if (TextUtils2.isEmpty(oldConfig) || !oldConfig.equals(newConfig)) {
					cacheBaseConfig(newConfig);
				}
				if (TextUtils2.isEmpty(oldUserInfo) || !oldUserInfo.equals(newUserInfo)) {
					cacheDepartment(newUserInfo);
				}
			}
		} catch (JSONException e) {
			// Input that is not JSON is shown raw in a message dialog.
			DialogHelper.showMessage(this, result);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityRouter.getInstance().onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityRouter.getInstance().onStop(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		ActivityRouter.getInstance().onStart(this);
		// 展示水印
		if (!waterShown) {
			waterShown = true;
			showWatermark(this, userName + " " + deptName);
		}
	}

	@Override
	public void onDestroy() {
		// The popup is dismissed before super.onDestroy while the window still exists.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
		ActivityRouter.getInstance().onDestroy(this);
		// Releases what onCreate registered and created: the settings observer, the AMap client
		// and, when enabled, the EventBus registration.
		getContentResolver().unregisterContentObserver(locationObserver);
		locationClient.stopLocation();
		locationClient.onDestroy();
		if (isEventBusEnabled()) {
			EventBusUtils.unregister(this);
		}
	}
	/**
	 * Needs a content view containing ll_back, tv_title, tv_right and iv_right; the right-hand
	 * views start hidden and back finishes the activity.
	 */
	public void initTitleBar(String title) {
		backLayout = findViewById(R.id.ll_back);
		titleView = findViewById(R.id.tv_title);
		rightTextView = findViewById(R.id.tv_right);
		rightImageView = findViewById(R.id.iv_right);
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

	public void initImageLoader(Context context) {

		// Images fade in over 1000 ms, are not kept in the memory cache by default, and are
		// decoded as RGB_565, which uses 2 bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder().
				displayer(new FadeInBitmapDisplayer(1000)). // 淡入
				cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).
				bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).
				build();
		// Disk cache files expire after 60 seconds, files are named by the MD5 of the URI, two
		// threads load images, and LIFO order loads the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).
				defaultDisplayImageOptions(options).
				writeDebugLogs().       // 设置是否打印日志
				memoryCache(new WeakMemoryCache())
				.memoryCacheSize(1048576).   // 内存缓存区大小 1M
				memoryCacheSizePercentage(13).
				memoryCacheExtraOptions(480, 800)
				.threadPoolSize(2).
				// 线程池内加载的数量
				diskCache(new LimitedAgeDiskCache(FileUtils.getCacheDirectory(context, "Examplesoft/JingJiRen"), 60)).
				imageDownloader(new BaseImageDownloader(this)).diskCacheFileNameGenerator(new Md5FileNameGenerator()).
				// 将保存的时候的URI名称用MD5 加密
				tasksProcessingOrder(QueueProcessingType.LIFO).
				// 设置图片下载和显示的工作队列排序
				build();
		ImageLoader.getInstance().init(config);
	}


	public boolean isWaterShown() {
		return waterShown;
	}
	public void showGpsDialog() {
		// The dialog cannot be cancelled; its button only requests fine location with request code
		// 333 and does not open the location settings.
		gpsDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("没有开启定位").setMessage("尚未开启定位，请开启后进行操作。").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(FlutterBaseActivity.this,
								new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 333);
					}
				}).create();
		gpsDialog.show();
	}

	public void setWaterShown(boolean waterShown) {
		this.waterShown = waterShown;
	}

	public String getUserName() {
		return userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getToken() {
		return token;
	}

	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	/**
	 * Defaults to a long toast centred on the screen.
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

	/**
	 * Empty hooks for subclasses; events reach them only when isEventBusEnabled returns true.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(EventMessage event) {}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onReceiveStickyEvent(EventMessage event) {}

	public boolean isEventBusEnabled() {
		return false;
	}

	/**
	 * Reads the shared locationHelper, not the Global coordinates that the AMap listener sets.
	 */
	public String getCurrentLatitude() {
		return locationHelper.getLatitude();
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCurrentLongitude() {
		return locationHelper.getLongitude();
	}
}
