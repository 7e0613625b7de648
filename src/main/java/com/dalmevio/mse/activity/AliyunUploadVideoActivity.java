/*
 * Lets the user attach one video to a listing, either by camera capture or by choosing a file, and
 * uploads it in two stages. A chosen video becomes an UploadEntity holding its path, an inflated
 * list-item view, the target URL and the post map from the intent, and it replaces the adapter's
 * list. The start button copies pending entities into the shared Global.arrayList and queues each
 * one on a single background thread, where OssUploader stores the file and reports progress. The
 * name OssUploader returns is then sent, with the entity's map and the token, to the entity's URL.
 * The entity's success flag marks an upload in flight: it is set before submitting and cleared on
 * every failure path.
 */
package com.dalmevio.mse.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.UploadEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.file.TextUtils2;
import app.adapter.UploadAdapter;
import app.util2.DialogHelper;
import app.util2.UriUtils;
import app.util2.OssUploader;
import app.util.ToastUtils;
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for the camera, album and start-upload views, which init registers.
 */
public class AliyunUploadVideoActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.bt_startupload)
    public Button btStartupload;
    @InjectView(R.id.lv_list)
    public ListView lv_list;
    /**
     * Holds the chosen entities. Its count enforces the one-video-per-listing checks in onClick.
     */
    public UploadAdapter adapter;

    /**
     * This code and REQUEST_PICK_VIDEO let onActivityResult tell a camera capture from an album
     * pick.
     */
    private static final int REQUEST_CAPTURE_VIDEO = 0;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    private static final int REQUEST_PICK_VIDEO = 1;
    @InjectView(R.id.ll_selected_video)
    public LinearLayout llSelectedVideo;
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.iv_camera)
    public ImageView ivCamera;
    @InjectView(R.id.iv_album)
    public ImageView ivAlbum;
    private String tag = "UploadVideoActivity";
    /**
     * Frame of the most recently chosen video. Each activity result overwrites it and shows it in
     * the new list item.
     */
    private Bitmap thumbnail = null;
    /**
     * Upload endpoint passed in by the caller, which becomes each new entity's URL. When it is
     * null or empty, the selected-video row is hidden.
     */
    private String baseUri;
    /**
     * Form fields from the intent. Its house_id identifies the listing and is matched against the
     * entities kept in Global.arrayList.
     */
    public Map<String, String> postMap;
    public String title;
    public UploadEntity uploadEntity;
    /**
     * Created on the first submit and then reused, so queued uploadFile calls run one after
     * another in submission order.
     */
    private ExecutorService executor;
    private ActionEntity actionEntity;
    public int backIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadvideo);
        // Fills the @InjectView fields. init dereferences them right away, so this must run first.
        ButterKnife.inject(this);
        initTitleBar(getResources().getString(R.string.upload_video));
        loadTokenPrefs();
        init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void init() {
        adapter = new UploadAdapter();
        lv_list.setAdapter(adapter);
        ivCamera.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        btStartupload.setOnClickListener(this);
        // The intent must carry an ActionEntity under "action", because it is dereferenced at
        // once.
        actionEntity = (ActionEntity) getIntent().getSerializableExtra("action");
        backIndex = actionEntity.getBack_index();
        // A non-zero back index with more than one digit loses its leading digit. For example, 25
        // becomes "5" and then 5. Single digits and 0 are kept unchanged.
        if (TextUtils2.isEmpty("" + backIndex) || backIndex == 0) {

        } else {
            String strIndex = ("" + actionEntity.getBack_index());
            if (strIndex.equals("0")) {

            } else {
                if (strIndex.length() > 1) {
                    strIndex = strIndex.substring(1);
                    backIndex = Integer.parseInt(strIndex);
                }
            }
        }
        baseUri = getIntent().getStringExtra("baseUri");
        title = getIntent().getStringExtra("title");
        if (baseUri == null || "".equals(baseUri)) {
            llSelectedVideo.setVisibility(View.GONE);
        }
        // Publishes the title through the static Global.titleName.
        Global.titleName = title;
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");
        adapter.setFilterTitle(title);
        // Restores a pending upload for this listing. The first entity in Global.arrayList whose
        // map has the same house_id as postMap becomes the adapter's only item. Both maps are
        // dereferenced here, so postMap and each stored house_id must be present.
        if (Global.arrayList.size() > 0) {
            for (final UploadEntity entity : Global.arrayList) {
                if (entity.getMap().get("house_id").equals(postMap.get("house_id"))) {
                    adapter.setUploadEntities(new ArrayList<UploadEntity>() {
                        {
                            add(entity);
                        }
                    });
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

        }

    }

    /**
     * This is the second stage. It puts the uploaded name under "url", the token, and every entry
     * of the entity's map into the heads map, then enqueues it to entity.getUrl(). On success the
     * entity leaves the adapter and the activity finishes with RESULT_OK. A failure, whether from
     * the callback or thrown while enqueueing, goes to onUploadFailed, which also dismisses the
     * loading dialog.
     */
    private void uploadVideo(final UploadEntity entity, String url) {

        loadingDialog.show();
        final long startTime = System.currentTimeMillis();
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {

            // The stream variant only closes the dialog. The entity stays in the list and the
            // activity stays open.
            @Override
            public void success(InputStream in, long length) {
                loadingDialog.dismiss();
            }

            @Override
            public void success(String json) {
                loadingDialog.dismiss();
                // startTime is used only to log how long the post took.
                long endTime = System.currentTimeMillis();
                Log.d(tag, "success: " + (endTime - startTime));
                adapter.removeEntity(entity);
                AliyunUploadVideoActivity.this.setResult(RESULT_OK);
                finish();
            }
        };
        FailureCallback errorCallback = json -> onUploadFailed(entity, json);
        // The entries are copied into a fresh map, so adding token and url leaves the entity's own
        // map unchanged.
        ConcurrentHashMap<String, String> heads = new ConcurrentHashMap<>();
        for (String key : entity.getMap().keySet()) {
            heads.put(key, entity.getMap().get(key));
        }
        heads.put("token", this.token);
        heads.put("url", url);
        Log.i(tag, "uploadVideo: " + heads.size());
        try {
            request.enqueue(4098, entity.getUrl(), heads, successCallback, errorCallback, this);
        } catch (NetworkException e) {
            e.printStackTrace();
            onUploadFailed(entity, e.getMessage());
        }

    }

    /**
     * Static route into the private uploadVideo. uploadFile's result callback calls it on the UI
     * thread.
     */
    public static void uploadVideoFrom(AliyunUploadVideoActivity activity, UploadEntity entity, String url) {
        activity.uploadVideo(entity, url);

    }




    /**
     * 上传文件
     */
    private void uploadFile(final UploadEntity entity, final TextView tv_videoname, final ProgressBar progress_bar) {

        // Runs on the executor thread. It stores the file at entity.getPath() under a key from
        // buildHouseVideoKey. Each callback posts its work to the UI thread before touching views
        // or the adapter.
        try {
            OssUploader.uploadFile(this, OssUploader.buildHouseVideoKey(), entity.getPath(), new OssUploader.UploadCallback2() {

                @Override
                public void onProgress(long currentSize, long totalSize) {
                    // Percent done. For example, 5,000,000 of 20,000,000 bytes gives 500,000,000 /
                    // 20,000,000 = 25. Multiplying in long before dividing keeps partial progress
                    // from truncating to 0.
                    final int progress = (int) (currentSize * 100 / totalSize);
                    Log.d(tag, "getProgress: " + progress);
                    AliyunUploadVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_videoname.setText("上传进度(" + progress + "%)");
                            progress_bar.setProgress(progress);
                        }
                    });

                }

                @Override
                public void onResult(final String name) {
                    // The name identifies the stored file and becomes the url that uploadVideo
                    // sends.
                    Log.d(tag, "getName: " + name);
                    AliyunUploadVideoActivity.this.runOnUiThread(() -> {
                            onNameReady(entity, name);

                    });

                }

                private void onNameReady(UploadEntity entity, String name) {
                    AliyunUploadVideoActivity.uploadVideoFrom(AliyunUploadVideoActivity.this, entity, name);
                }

                @Override
                public void fail(String message) {
                    // Clears the in-flight flag and refreshes the row, so the start button can
                    // submit this entity again.
                    AliyunUploadVideoActivity.this.runOnUiThread(() -> {
                        entity.setSuccess(false);
                        adapter.updateSuccess(entity, false);
                        ToastUtils.show("上传失败");
                    });
                }

            });

        } catch (IOException e) {
            // Exceptions thrown while starting the upload arrive here on the executor thread. The
            // in-flight flag is cleared so the entity can be resubmitted.
            e.printStackTrace();
            entity.setSuccess(false);
            ToastUtils.show("上传失败：" + e.getMessage());

        } catch (ClientException | ServiceException e1) {
            e1.printStackTrace();
            entity.setSuccess(false);
            ToastUtils.show("上传失败" + e1.getMessage());

        }


    }

    /**
     * Shared failure path for the post. It closes the loading dialog, clears the in-flight flag,
     * refreshes the row through the adapter and shows the message in a dialog.
     */
    private void onUploadFailed(UploadEntity entity, String message) {

        loadingDialog.dismiss();
        entity.setSuccess(false);
        adapter.updateSuccess(entity, false);
        DialogHelper.showMessage(this, message);

    }

    /**
     * view is the entity's list-item view, whose video-name text and progress bar receive progress
     * updates. An empty path shows a dialog and nothing is queued.
     */
    public void submitUpload(View view, final UploadEntity entity) {

        if (TextUtils2.isEmpty(entity.getPath())) {
            DialogHelper.showMessage(this, "找不到视频路径");
            return;
        }
        if (entity.getPath() == null) {
            return;
        }
        final TextView tv_videoname = (TextView) view.findViewById(R.id.tv_video_name);
        final ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // The single-thread executor is created lazily on the first submit, so later submits queue
        // behind earlier ones.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> uploadFile(entity, tv_videoname, progress_bar));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For both request codes, cancelled results and results without data are ignored.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAPTURE_VIDEO) {
            final Uri mImageUri = data.getData();
            // Reads the captured video's MediaStore row: its _ID for a micro thumbnail and its
            // DATA column for the file path.
            Cursor cursor = getContentResolver().query(mImageUri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), ringtoneID, MediaStore.Images.Thumbnails.MICRO_KIND, null);


                Log.d("路径：", "filepath==" + filepath);
                File file = new File(filepath);
                try (FileInputStream fis = new FileInputStream(file)) {
                    // available() is only logged as a size in KB. The stream it opens is
                    // closed afterwards.
                    long available = fis.available();
                    Log.d("视频大小：", available / 1024 + "k");

                } catch (IOException e) {

                    e.printStackTrace();
                }
                cursor.close();
                // Builds the list-item view. The video section is made visible with the thumbnail,
                // and the title is shown only when it is non-empty.
                View upload_item = View.inflate(this, R.layout.upload_item, null);
                LinearLayout ll_video = (LinearLayout) upload_item.findViewById(R.id.ll_video);
                ImageView iv_image = (ImageView) upload_item.findViewById(R.id.iv_image);
                ll_video.setVisibility(View.VISIBLE);
                iv_image.setImageBitmap(thumbnail);
                TextView tv_upload_title = (TextView) upload_item.findViewById(R.id.tv_upload_title);
                if (title != null && !"".equals(title)) {
                    tv_upload_title.setText(title);
                }
                // The new entity takes the intent's title, baseUri and postMap. It replaces
                // whatever the adapter held, so the list shows only this video.
                uploadEntity = new UploadEntity();
                uploadEntity.setTitle(title);
                uploadEntity.setView(upload_item);//设置view
                uploadEntity.setPath(filepath);//设置filepath
                uploadEntity.setUrl(baseUri);
                uploadEntity.setMap(postMap);
                adapter.setUploadEntities(new ArrayList<UploadEntity>() {
                    {
                        add(uploadEntity);
                    }
                });
                adapter.notifyDataSetChanged();



            } else if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == REQUEST_PICK_VIDEO) {
            final Uri mImageUri = data.getData();
            String filepath = null;
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                // UriUtils.getPath turns the picked URI into a file path. When it returns none,
                // the result is dropped without a message.
                filepath = UriUtils.getPath(this, mImageUri);
            } else {
                filepath = UriUtils.getPath(this, mImageUri);
            }
            if (TextUtils2.isEmpty(filepath)) {
                return;
            }

            File file = new File(filepath);
            // A URI with no local file behind it, such as a cloud-only video, is rejected with a
            // toast.
            if (!file.exists()) {
                ToastUtils.show("此视频可能是云端视频,本地没有对应的文件");
                return;
            }

            filepath = file.getPath();
            Log.d("视频路径：", file.getPath());
            try (FileInputStream fis = new FileInputStream(file)) {
                long available = fis.available();
                Log.d("视频大小：", available / 1024 + "k");

            } catch (IOException e) {

                e.printStackTrace();
            }
            // Takes a frame from the file as the thumbnail. Failures from release are only logged.
            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            thumbnail = mmr.getFrameAtTime();
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            View upload_item = View.inflate(this, R.layout.upload_item, null);
            LinearLayout ll_video = (LinearLayout) upload_item.findViewById(R.id.ll_video);
            ImageView iv_image = (ImageView) upload_item.findViewById(R.id.iv_image);
            ll_video.setVisibility(View.VISIBLE);
            iv_image.setImageBitmap(thumbnail);

            TextView tv_upload_title = (TextView) upload_item.findViewById(R.id.tv_upload_title);
            if (title != null && !"".equals(title)) {
                tv_upload_title.setText(title);
            }
            // Same entity setup as the capture branch, again replacing the adapter's list.
            uploadEntity = new UploadEntity();
            uploadEntity.setTitle(title);
            uploadEntity.setView(upload_item);//设置view
            uploadEntity.setPath(filepath);//设置filepath
            uploadEntity.setUrl(baseUri);
            uploadEntity.setMap(postMap);
            adapter.setUploadEntities(new ArrayList<UploadEntity>() {
                {
                    add(uploadEntity);
                }
            });
            adapter.notifyDataSetChanged();


        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_camera:
                // A listing takes one video, so capture is refused once the adapter holds any
                // item.
                if (adapter.getCount()>=1){
                    ToastUtils.show("一个房源只能上传一个视频");
                    return;
                }
                // Without camera permission, the camera and both storage permissions are requested
                // with code 2. Capture then starts from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(AliyunUploadVideoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AliyunUploadVideoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
                }

                break;
            case R.id.iv_album:
                if (adapter.getCount()>=1){
                    ToastUtils.show("一个房源只能上传一个视频");
                    return;
                }
                // Without write permission, both storage permissions are requested with code 3.
                // The picker then opens from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(AliyunUploadVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AliyunUploadVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, REQUEST_PICK_VIDEO);
                    } else {
                        Intent vediointent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(vediointent, REQUEST_PICK_VIDEO);
                    }
                }

                break;
            case R.id.bt_startupload:
                // More than one item in the list is refused with a toast before anything is
                // submitted.
                if (adapter.getCount() > 1){
                    ToastUtils.show("一个房源只能上传一个视频");
                    return;
                }
                Log.i(tag, "onClick: "+adapter.getCount());
                // With an empty list, every entry of Global.arrayList whose flag is clear is
                // submitted, using the view stored on that entry for progress.
                if (adapter.getCount() == 0) {
                    for (int i  = 0; Global.arrayList != null && i < Global.arrayList.size(); i ++) {
                        UploadEntity entity = Global.arrayList.get(i);
                        View uploadItem =entity.getView();
                        if (!entity.isSuccess()) {
                            entity.setSuccess(true);
                            submitUpload(uploadItem,entity);
                        }
                    }

                    break;

                }
                // Each adapter item is added to Global.arrayList once, so init can restore it by
                // house_id later. It is then flagged and submitted. An item already flagged as
                // uploading stops the loop with a toast.
                for (int i  = 0; i < adapter.getCount(); i ++) {
                      UploadEntity entity = (UploadEntity) adapter.getItem(i);
                      if (!Global.arrayList.contains(entity)){
                          Global.arrayList.add(entity);
                      }
                      View uploadItem =entity.getView();

                    if (entity.isSuccess()) {
                        ToastUtils.show("视频上传中，请勿重复点击");
                        return;
                    }

                    if (!entity.isSuccess()) {
                        entity.setSuccess(true);
                        submitUpload(uploadItem,entity);
                    }
                }

                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, which is CAMERA for code 2 and WRITE_EXTERNAL_STORAGE
        // for code 3, following the order of the requested arrays.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);

                } else {
                    ToastUtils.show("必须允许相机权限才能正常使用此功能!");

                }
                break;
            }
            case 3:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, the album always opens with ACTION_PICK, whatever the Android
                    // version, unlike the version check in onClick.
                    Intent vediointent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(vediointent, REQUEST_PICK_VIDEO);

                } else {
                    ToastUtils.show("必须允许存储权限才能正常使用此功能!");

                }
                break;

            }

        }
    }
}
