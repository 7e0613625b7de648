/*
 * Runs the user's profile screen. After the views are bound it requests profile data, parses an
 * accepted response into meEntity, then fills the views and saves a few values to preferences.
 * Reloads come from pull-to-refresh, from global flags checked in onResume, and from a
 * "refreshAction" broadcast. A switch turns a face data package on or off: an installed zip counts
 * as done; a downloaded zip is unzipped on a worker thread only if its MD5 matches; otherwise a
 * DownloadManager download is queued, and its completion broadcast goes through the same check.
 * The screen also runs a ping test, QR scanning behind a camera permission request, a quit bottom
 * sheet and double-back to exit.
 */
package com.dalmevio.mse.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import app.util2.ActionHandler;
import app.util2.EntityJsonParser;
import app.util2.PingHelper;
import app.util2.ResponseHandler;
import app.util.ToastUtils;
import app.util2.ViewTintUtils;
import app.util2.ZipUtils;
import app.model.EventMessage;
import app.dialog.DialogsKt;
import app.dialog.PrefsStore;
import com.dalmevio.mse.adapter.MineAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.MeEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.CircularImageView;
import com.dalmevio.mse.view.MyListView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import com.taizou.yfsaas.R;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeActivity extends BaseActivity implements View.OnClickListener {
    private static final String DOWNLOAD_DIR_TYPE = "";
    private static final String FACE_DATA_SUBDIR = "";
    private String logTag = "MeActivity";
    private int screenWidth8;
    public TextView textView;
    /**
     * Stays null until the first accepted profile response, so onClick, the refresh listener and
     * onRequestPermissionsResult check it before use.
     */
    public MeEntity meEntity;
    @InjectView(R.id.tv_name)
    public TextView tvName;
    @InjectView(R.id.tv_tel)
    public TextView tvTel;
    @InjectView(R.id.tv_department)
    public TextView tvDepartment;
    @InjectView(R.id.tv_company)
    public TextView tvCompany;
    @InjectView(R.id.tv_card)
    public TextView tvCard;
    @InjectView(R.id.ll_card)
    public LinearLayout llCard;
    @InjectView(R.id.ll_scan)
    public LinearLayout llScan;
    @InjectView(R.id.ll_quit)
    public LinearLayout llQuit;
    @InjectView(R.id.bt_quit)
    public Button btQuit;
    @InjectView(R.id.ll_meheader)
    public LinearLayout llMeheader;
    @InjectView(R.id.ll_listContainer)
    public LinearLayout llListContainer;
    @InjectView(R.id.tv_app_version)
    public TextView tvAppVersion;
    @InjectView(R.id.lv_mine)
    public MyListView lvMine;
    @InjectView(R.id.iv_photo)
    public CircularImageView ivPhoto;
    @InjectView(R.id.ll_photo)
    public LinearLayout llPhoto;
    @InjectView(R.id.iv_mine_card)
    public ImageView iv_mine_card;
    @InjectView(R.id.iv_mine_scan)
    public ImageView iv_mine_scan;
    @InjectView(R.id.scroll_view)
    public ScrollView scrollView;
    @InjectView(R.id.refresh_me)
    public SwipeRefreshLayout refreshMe;
    @InjectView(R.id.tv_ping)
    public TextView tvPing;
    private MineAdapter mineAdapter;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private UrlManager urlManager8;

    @InjectView(R.id.s_switch)
    public Switch mSwitch;
    /**
     * Holds -1 until startDownload queues a request, then the id that DownloadManager returned.
     * The receiver compares it with each broadcast's download id, and onFaceSwitchChanged checks
     * it before starting a second download after an MD5 mismatch.
     */
    private long downloadId = -1;
    public static final String FACE_ZIP_NAME = "face_recognizer.zip";
    /**
     * Expected lowercase hex digest that a downloaded package must match before it is unzipped. It
     * is compared against FileUtils.getFileMD5ToString in both the switch handler and the
     * receiver.
     */
    public static final String FACE_ZIP_MD5 = "12b8dda0f5ef4ac861b61414f0c01640";
    public static final String FACE_TEST_ZIP_NAME = "face_recognizer_test.zip";
    /**
     * Both files are set only when the switch is turned on, so they stay null until then; the
     * receiver checks testZipFile for null for that reason.
     */
    private File testZipFile;
    private File faceZipFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_me);
        // Views must be bound before init, which attaches listeners to them and would otherwise
        // hit null fields.
        ButterKnife.inject(this);
        loadTokenPrefs();
        registerDownloadReceiver();
        // init has to run before loadMeData, because the request reads urlManager8, and init
        // creates it.
        init();
        loadMeData();
        setupRefreshListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        restartLocation();
        this.finishing = true;
        // Each flag triggers one reload and is then cleared, so it fires once per setting. If
        // several flags are set together, a separate request is made for each of them.
        if (Global.ISREFRESHME) {
            refresh();
            Global.ISREFRESHME = false;
        }
        if (Global.Back_Top) {
            refresh();
            Global.Back_Top = false;
        }
        // Back_refresh only triggers a reload while Back_Index is 0; otherwise the flag stays set
        // for a later resume.
        if (Global.Back_refresh && Global.Back_Index == 0) {
            refresh();
            Global.Back_refresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refresh() {
        loadMeData();
    }

    /**
     * Shows the loading dialog and sends request code 4098 to the profile URL. The success
     * callback hides the dialog and the pull-to-refresh spinner, and the failure callback does the
     * same. A NetworkException thrown while sending hides the dialog and shows the tip string
     * instead.
     */
    private void loadMeData() {
        loadingDialog.show();
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback handler = new SuccessCallback() {
            @Override
            public void success(String result) {
                if (result == null) return;
                loadingDialog.dismiss();
                refreshMe.setRefreshing(false);
                // meEntity and the views change only when ResponseHandler accepts the result; a
                // rejected response leaves the previous profile on screen.
                if (ResponseHandler.handleResponse(MeActivity.this, result)) {
                    meEntity = EntityJsonParser.parseMe(MeActivity.this, result);
                    updateUi(MeActivity.this);
                }
            }

            @Override
            public void success(InputStream inputStream, long totalSize) {

            }
        };

        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String result) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                refreshMe.setRefreshing(false);
            }
        };
        try {
            client.request(4098, urlManager8.getMeData(), URLParams.getURLParams(),
                    handler, failureCallback, MeActivity.this);
            Log.i(logTag, urlManager8.getMeData());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void setupRefreshListener() {
        refreshMe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull before the first accepted load sends no request, because meEntity is
                // still null.
                if (null != meEntity) {
                    reloadMeData(MeActivity.this);
                }
            }
        });

    }

    public static void reloadMeData(MeActivity meActivity) {
        meActivity.loadMeData();
    }

    /**
     * Needs a non-null meEntity and a non-null left tab. Each commit writes one preference
     * synchronously: the user name, the department name, and under "deptId" the value of
     * getUserId. A new MineAdapter is built from the entity's menu on every fill, replacing the
     * previous adapter.
     */
    private void fillViews() {
        // The company line shows Global.Location rather than a field of the response; the sticky
        // event handler refreshes it the same way.
        tvCompany.setText(Global.Location);
        tvDepartment.setText(meEntity.getDepartment());
        tvName.setText(meEntity.getUsername());
        tvTel.setText(meEntity.getTel());
        prefs.edit().putString("userName", meEntity.getUsername()).commit();
        prefs.edit().putString("deptname", meEntity.getDepartmentName()).commit();
        prefs.edit().putString("deptId", meEntity.getUserId()).commit();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(meEntity.getHead_image(), ivPhoto, imageOptions);
        mineAdapter = new MineAdapter(this, meEntity.getMenu());
        lvMine.setAdapter(mineAdapter);
        tvCard.setText(meEntity.getLeft_tab().getTitle());
    }

    public static void updateUi(MeActivity meActivity) {
        meActivity.fillViews();
    }

    private void init() {
        // The saved state is applied before the listener is attached, so this setChecked does not
        // run onFaceSwitchChanged and start a download on screen open.
        mSwitch.setChecked(PrefsStore.getBoolean("quick_face"));
        mSwitch.setOnCheckedChangeListener(this::onFaceSwitchChanged);

        tvPing.setOnClickListener(this::onPingClicked);
        ViewTintUtils.tintImage(iv_mine_card);
        ViewTintUtils.tintImage(iv_mine_scan);
        // An empty head image URL or a failed load both fall back to the default photo; images are
        // cached in memory and on disk.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.mine_default_photo)
                .showImageOnFail(R.drawable.mine_default_photo)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        llCard.setOnClickListener(this);
        llQuit.setOnClickListener(this);
        llScan.setOnClickListener(this);
        btQuit.setOnClickListener(this);
        screenWidth8 = getWindowManager().getDefaultDisplay().getWidth();
        urlManager8 = new UrlManager(this);
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the package lookup fails, packageInfo stays null and the version text is left as
            // laid out.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (packageInfo != null) {
            String version = packageInfo.versionName;
            tvAppVersion.setText(String.format(getString(R.string.app_version), version));
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The file is saved under FACE_TEST_ZIP_NAME, so a finished download is treated as an
        // unverified package that must pass the MD5 check before it is unzipped. The id returned
        // by enqueue is what the receiver matches against.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("https://downloads.example/app/" + FACE_ZIP_NAME));
        request.setDestinationInExternalPublicDir(DOWNLOAD_DIR_TYPE, FACE_TEST_ZIP_NAME);
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Turning the switch on saves the preference and then works through cases. If faceZipFile
     * exists, nothing more happens. If only testZipFile exists and its MD5 matches, it is
     * unzipped. If it exists but does not match, and no download is queued, the data directory is
     * deleted and a new download starts. If neither file exists, a download starts regardless of
     * downloadId. Turning the switch off only clears the preference; files on disk stay.
     */
    private void onFaceSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            testZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FACE_TEST_ZIP_NAME);
            faceZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FACE_ZIP_NAME);
            PrefsStore.putBoolean("quick_face", true);
            if (!faceZipFile.exists()) {
                if (testZipFile.exists()) {
                    String md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(testZipFile);
                    if (FACE_ZIP_MD5.equals(md5)) {
                        unzipFaceData();
                        ToastUtil.toastLongMessage("正在解压");
                    } else {
                        if (downloadId == -1) {
                            deleteRecursively(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FACE_DATA_SUBDIR));
                            startDownload();
                            ToastUtil.toastLongMessage("正在下载数据包");
                        }
                    }
                } else {
                    startDownload();
                    ToastUtil.toastLongMessage("正在下载数据包");
                }
            }
        } else {
            PrefsStore.putBoolean("quick_face", false);
        }
    }

    private void onPingClicked(View view) {
        // The ping blocks, so it runs on a new thread; only the dialog calls go back to the UI
        // thread.
        new Thread(this::testNetworkSpeed).start();
    }

    private void testNetworkSpeed() {
        // The AtomicReference lets the first UI-thread lambda store the dialog that the second
        // lambda dismisses, since lambdas can only capture effectively final locals.
        AtomicReference<Dialog> loadingDialog = new AtomicReference<>();
        runOnUiThread(() -> {
            loadingDialog.set(DialogsKt.showBlackLoadingDialog(this, "网速测试中..."));
        });
        String ip = getString(R.string.IP);
        final String pingResult = PingHelper.pingHost(ip.substring(ip.indexOf("http://") + 7, ip.indexOf(":9003")));
        runOnUiThread(() -> {
            loadingDialog.get().dismiss();
            DialogsKt.showNoticeDialog(this, pingResult);
        });
    }

    /**
     * One receiver handles both the reload broadcast and DownloadManager's completion broadcast;
     * it is unregistered in onDestroy.
     */
    public void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshAction");
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        MeActivity.this.registerReceiver(downloadReceiver, intentFilter);
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refreshAction")) {
                refresh();
                Global.Back_refresh = false;
                Log.e("MeActivity", "refreshAction");
            }
            // An intent without the extra yields -1, which equals downloadId while no download has
            // been queued. A refreshAction can therefore also reach the zip check, where the null,
            // exists and MD5 tests decide whether anything is unzipped.
            long finishedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (finishedDownloadId == downloadId) {
                if (testZipFile != null && testZipFile.exists()
                        && FACE_ZIP_MD5.equals(com.blankj.utilcode.util.FileUtils.getFileMD5ToString(testZipFile)))
                    unzipFaceData();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_card:
                // Runs the left tab's action only when the profile has loaded and that action is
                // present.
                if (meEntity != null && meEntity.getLeft_tab().getAction() != null)
                    new ActionHandler(MeActivity.this, meEntity.getLeft_tab().getAction(), llCard, null, null, null).performAction();
                break;
            case R.id.ll_scan:
                // Only the camera permission is checked, but all three permissions are requested
                // under code 2, which onRequestPermissionsResult handles.
                if (ContextCompat.checkSelfPermission(MeActivity.this,
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MeActivity.this,
                            new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            2);
                }
                else {
                    Intent intent = new Intent(MeActivity.this, CaptureActivity.class);
                    if (null != meEntity) {
                        // Tells the scanner whether the profile allows location; before any
                        // profile has loaded, false is sent.
                        intent.putExtra("isLocation", meEntity.isLocation());
                    } else {
                        intent.putExtra("isLocation", false);
                    }
                    startActivityForResult(intent, Global.QRCODE);
                }
                break;
            case R.id.bt_quit:
                BottomSheetDialog dialog = new BottomSheetDialog(MeActivity.this);
                View bottomView = LayoutInflater.from(MeActivity.this).inflate(R.layout.dialog_bottom_owner_send, null);
                dialog.setContentView(bottomView);
                if (dialog.getWindow() != null) {
                    // Clears the background of the library's bottom sheet container so the
                    // inflated layout's own background shows.
                    View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
                    bottomSheet.setBackgroundResource(android.R.color.transparent);
                }
                dialog.show();
                break;
        }
    }

    private void requestLogout() {
        HttpClient client = HttpClient.getInstance();
        SuccessCallback handler = new SuccessCallback() {
            @Override
            public void success(String result) {
            }

            @Override
            public void success(InputStream inputStream, long totalSize) {

            }
        };

        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String result) {
            }
        };
        try {
            client.request(4098, urlManager8.loginOut(), URLParams.getURLParams(), handler, failureCallback, this);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
    }

    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press always shows the toast, because lastBackPressTime starts at 0. A
            // second press 1500 ms after it finishes the activity, while one at 2500 ms only shows
            // the toast again and resets the time. Returning true consumes the back key in both
            // cases.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {// 退出程序
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyEvent(EventMessage message) {
        if (message.getCode() == 7) {
            tvCompany.setText(Global.Location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Only the first result is checked; it belongs to CAMERA, the first permission in the
            // request array.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MeActivity.this, CaptureActivity.class);
                intent.putExtra("isLocation", null != meEntity && meEntity.isLocation());
                startActivityForResult(intent, Global.QRCODE);
            } else {
                ToastUtils.show("必须允许相机权限才能正常使用此功能!");
            }
            return;
        }
    }

    /**
     * The static accessors give unzipFaceData's anonymous Thread access to the private zip fields
     * and the private unzip method.
     */
    public static File getTestZipFile(MeActivity meActivity) {
        return meActivity.testZipFile;
    }

    public static File getFaceZipFile(MeActivity meActivity) {
        return meActivity.faceZipFile;
    }

    public static void unzipFaceDataFor(MeActivity meActivity) {
        meActivity.unzipFaceData();
    }

    /**
     * Extracts the verified zip into the face data directory on a worker thread, then renames it
     * to faceZipFile, so a later switch-on sees the package as installed. An IOException from
     * unzip skips the rename, leaving the file under the test name.
     */
    private void unzipFaceData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ZipUtils.unzip(getTestZipFile(MeActivity.this), Environment.getExternalStorageDirectory().getAbsolutePath() + FACE_DATA_SUBDIR);
                    getTestZipFile(MeActivity.this).renameTo(getFaceZipFile(MeActivity.this));
                    PrefsStore.putBoolean("quick_face", true);
                    ToastUtil.toastLongMessage("扫脸数据包已安装完成");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static long getDownloadId(MeActivity meActivity) {
        return meActivity.downloadId;
    }

    /**
     * 删除文件 文件目录
     */
    private void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File subFile : files) {
                if (subFile.isDirectory()) {
                    deleteRecursively(subFile);
                } else {
                    subFile.delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Returns "" when the path is not a regular file, and null if reading or hashing throws.
     * Otherwise it reads 1024-byte chunks into the digest and returns the 32-digit lowercase hex
     * form.
     */
    public static String md5(File file) {
        try {
            if (!file.isFile()) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // The sign argument 1 keeps the value non-negative, and %032x pads with leading zeros.
            // A digest whose first byte is 0x00 still yields 32 digits, so it compares equal to a
            // stored 32-digit hex string.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%1$032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
