/*
 * Screen that records or picks videos and uploads each one in two steps. A tap on camera or album
 * asks for permissions if needed, then starts a capture or a picker, and onActivityResult turns
 * the returned video into an UploadEntity with its own row view. The upload button passes each
 * entity not yet flagged to startUpload. On a new thread, uploadVideo first asks the server for an
 * address and form fields, then uploadVideoWithProgress sends the file while updating the row's
 * progress bar. The static Global.arrayList keeps entities across visits, and the isSuccess flag
 * marks an entity as sent or in flight so it is not sent twice.
 */
package com.dalmevio.mse.activity;

import android.Manifest;
import android.content.ContentResolver;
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

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.UploadEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.adapter.UploadAdapter;
import app.util2.DialogHelper;
import app.util2.ImageUploader;
import app.util2.UriUtils;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.net.volley.HttpClient;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.bt_startupload)
    public Button btStartupload;
    /**
     * Entity built by the latest video result, which is also the last element added to entities.
     */
    public UploadEntity currentEntity;
    public UploadAdapter uploadAdapter;
    public String title;
    /**
     * Extra form fields from the launching intent, stored on each new entity and later copied into
     * the request for the upload address.
     */
    public Map<String, String> postMap;
    /**
     * Back index from the launching action, possibly shortened in init, and copied to
     * Global.Back_Index when an upload for this screen's title succeeds.
     */
    public int backIndex;
    @InjectView(R.id.lv_list)
    public ListView lv_list;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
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
    private String baseUri;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * capture results from picker results.
     */
    private static final int REQUEST_CAPTURE_VIDEO = 0;
    private static final int REQUEST_PICK_VIDEO = 1;
    private ActionEntity action;
    private String TAG = "UploadVideoActivity";
    private Bitmap thumbnail = null;
    /**
     * Entities shown on this screen, seeded from Global.arrayList in init and extended by each
     * video result, then passed to the adapter after every addition.
     */
    public ArrayList<UploadEntity> entities = new ArrayList<UploadEntity>();
    /**
     * Duration in whole seconds of the last picked video. The recording branch does not assign it.
     */
    private int fileTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, which Android requires;
        // requesting it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uploadvideo);
        // Injection must follow setContentView so the ids resolve, and init must follow injection
        // because it uses the injected views at once.
        ButterKnife.inject(this);
        initTitleBar(getResources().getString(R.string.upload_video));
        loadTokenPrefs();
        init();
    }

    /**
     * Wires the adapter and click listeners, reads the intent extras and restores entities left in
     * Global.arrayList. The intent must carry an action extra, since its back index is read
     * straight away.
     */
    private void init() {
        uploadAdapter = new UploadAdapter();
        lv_list.setAdapter(uploadAdapter);
        ivCamera.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        btStartupload.setOnClickListener(this);
        action = (ActionEntity) getIntent().getSerializableExtra("action");

        backIndex = action.getBack_index();

        // When the index is nonzero and its string form has two or more characters, the first
        // character is dropped and the rest is parsed: 23 becomes 3, -5 becomes 5, while 7 is kept
        // as 7.
        if (!TextUtils2.isEmpty(backIndex + "") && backIndex != 0) {

            String index = action.getBack_index() + "";

            if (!index.equals("0") && index.length() > 1) {

                backIndex = Integer.parseInt(index.substring(1));

            }
        }

        baseUri = getIntent().getStringExtra("baseUri");
        title = getIntent().getStringExtra("title");

        if (baseUri == null || "".equals(baseUri)) {
            llSelectedVideo.setVisibility(View.GONE);
        }

        // The title goes into static state so the upload success callback can tell whether a
        // finished entity belongs to the title currently set there.
        Global.titleName = title;
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");

        uploadAdapter.setFilterTitle(title);

        // Entities from earlier visits are shown again and copied into entities, so the upload
        // button handles them like new ones.
        if (Global.arrayList.size() > 0) {
            uploadAdapter.setUploadEntities(Global.arrayList);
            uploadAdapter.notifyDataSetChanged();
            entities.addAll(Global.arrayList);
        }
    }


    /**
     * 开始上传
     */
    public synchronized void startUpload(final String uri, final Map<String, String> params, final String filePath, final View view, final UploadEntity entity) {
        // The lock covers only creating and starting the thread; each upload runs on its own
        // thread outside it, so several entities can upload at once.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (TextUtils2.isEmpty(filePath)) {
                    DialogHelper.showMessage(UploadVideoActivity.this, "找不到视频路径");
                } else {
                    uploadVideo(uri, params, filePath, view, entity);
                }

            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or picker can return no data, and then nothing is added.
        if (data == null) {
            return;
        }

        // Capture result: the returned content URI is queried for its row id, which builds a micro
        // thumbnail, and for its file path. Only the first row is read; when there is no row the
        // cursor is just closed.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAPTURE_VIDEO) { //拍摄
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int ringtoneID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), ringtoneID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                Log.d("路径：", "filepath==" + path);
                File file = new File(path);
                // The size is only logged, in KiB by integer division: a 2,500,000-byte file logs
                // 2441k. A read error is printed and does not stop the entry being added.
                try {
                    FileInputStream fis = new FileInputStream(file);
                    Log.d("视频大小：", fis.available() / 1024 + "k");
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cursor.close();
                // Each entry gets its own inflated row view, kept on the entity. The upload later
                // finds the progress bar and name label inside this view, so the row layout must
                // contain them.
                View view = View.inflate(this, R.layout.upload_item, null);
                LinearLayout ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
                ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                ll_video.setVisibility(View.VISIBLE);
                iv_image.setImageBitmap(thumbnail);
                TextView tv_upload_title = (TextView) view.findViewById(R.id.tv_upload_title);

                // Without a title the row keeps the label text from the layout.
                if (title != null && !"".equals(title)) tv_upload_title.setText(title);
                currentEntity = new UploadEntity();
                currentEntity.setTitle(title);
                currentEntity.setView(view);
                currentEntity.setPath(path);
                currentEntity.setUrl(baseUri);
                currentEntity.setMap(postMap);
                // The whole list is handed to the adapter again and redrawn after each addition.
                entities.add(currentEntity);
                uploadAdapter.setUploadEntities(entities);
                uploadAdapter.notifyDataSetChanged();
            } else if (cursor != null) {
                cursor.close();
            }

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_VIDEO) {  //选取
            if (data == null) {
                return;
            }
            // Picked video: the URI is turned into a file path. If no local file exists at that
            // path, a toast is shown and no entry is made.
            Uri uri = data.getData();

            String path;
            // From API 19 the path is resolved through UriUtils.getPath; older levels
            // query it. SDK is the string form of the level, so it is parsed.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 19) {
                path = UriUtils.getPath(this, uri);
            } else {
                path = UriUtils.getPath(this, uri);
            }

            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.show("此视频可能是云端视频,本地没有对应的文件");
            } else {
                path = file.getPath();
                Log.d("视频路径：", file.getPath());

                try {
                    FileInputStream fis = new FileInputStream(file);
                    Log.d("视频大小：", fis.available() / 1024 + "k");
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //android 获得视频的时长等信息方法
                MediaMetadataRetriever media = new MediaMetadataRetriever();//实例化
                media.setDataSource(file.getAbsolutePath());//设置文件的路径
                // The frame at the default time becomes the thumbnail. Duration metadata is in
                // milliseconds, so 125400 becomes 125 seconds, and a missing value gives 0.
                thumbnail = media.getFrameAtTime();//获取相关信息
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Log.d("时长：", "duration==" + duration);
                int durationLong = duration == null ? 0 : Integer.parseInt(duration) / 1000;
                fileTime = durationLong;
                // Builds the row and the entity the same way as the capture branch, using the
                // resolved path.
                View view = View.inflate(this, R.layout.upload_item, null);
                LinearLayout ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
                ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
                ll_video.setVisibility(View.VISIBLE);
                iv_image.setImageBitmap(thumbnail);
                TextView tv_upload_title = (TextView) view.findViewById(R.id.tv_upload_title);
                if (title != null && !"".equals(title)) tv_upload_title.setText(title);
                currentEntity = new UploadEntity();
                currentEntity.setTitle(title);
                currentEntity.setView(view);
                currentEntity.setPath(path);
                currentEntity.setUrl(baseUri);
                currentEntity.setMap(postMap);
                entities.add(currentEntity);
                uploadAdapter.setUploadEntities(entities);
                uploadAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 2 and 3 used here must match the cases in onRequestPermissionsResult,
        // which start the capture or picker once access is granted.
        switch (v.getId()) {
            case R.id.iv_camera:

                // 判断是否有相机权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Only the camera permission is checked, but storage access is requested along
                    // with it under the same code.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    Intent intent_capturevideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent_capturevideo, REQUEST_CAPTURE_VIDEO);
                }


                break;
            case R.id.iv_album:

                // 判断是否有存储权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                } else {
                    // From API 24 a generic openable video chooser is used, and below it the media
                    // store picker; both report back under REQUEST_PICK_VIDEO.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Intent intent_getcontent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent_getcontent.setType("video/*");
                        intent_getcontent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent_getcontent, REQUEST_PICK_VIDEO);
                    } else {
                        Intent intent_pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent_pick, REQUEST_PICK_VIDEO);
                    }
                }


                break;
            case R.id.bt_startupload:

                // With no entries on this screen, the shared list from earlier visits is uploaded
                // instead; a null shared list ends the click.
                if (entities.size() == 0) {  //直接点击上传按钮

                    int i = 0;
                    if (Global.arrayList != null) {
                        while (i < Global.arrayList.size()) {

                            final UploadEntity entity = Global.arrayList.get(i);
                            final View view = entity.getView();
                            // The flag is set before the upload starts, so a second tap does not
                            // resend an entity still in flight. The failure paths clear it again
                            // so a later tap retries.
                            if (!entity.isSuccess()) {
                                entity.setSuccess(true);
                                startUpload(entity.getUrl(), entity.getMap(), entity.getPath(), view, entity);
                            }

                            i++;
                        }
                    } else {
                        return;
                    }

                } else {

                    int i = 0;
                    while (i < entities.size()) {

                        final UploadEntity entity = entities.get(i);
                        // Each entry is added to the shared list only once, checked with indexOf,
                        // so it outlives this screen and can be uploaded from the empty-list
                        // branch on a later visit.
                        int index = Global.arrayList.indexOf(entity);
                        if (index < 0) {
                            Global.arrayList.add(entity);
                        }
                        final View view = entity.getView();
                        if (!entity.isSuccess()) {
                            entity.setSuccess(true);
                            startUpload(entity.getUrl(), entity.getMap(), entity.getPath(), view, entity);
                        }
                        i++;
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // Only the first grant result is checked: the camera for code 2 and write storage
                // for code 3.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent_capturevideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent_capturevideo, REQUEST_CAPTURE_VIDEO);
                } else {
                    ToastUtils.show("必须允许相机权限才能正常使用此功能!");
                }
                break;

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a storage grant the media store picker is used at every API level,
                    // while onClick uses the generic chooser from API 24.
                    Intent intent_pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent_pick, REQUEST_PICK_VIDEO);

                } else {
                    ToastUtils.show("必须允许存储权限才能正常使用此功能!");
                }
                break;
        }
    }


    /**
     * 获取token 上传文件
     */
    private void uploadVideo(String url, Map<String, String> params, String path, final View view, final UploadEntity entity) {

        // First step: posts the video's name, size and duration together with the extra fields and
        // the token. The reply's data.uri and data.param become the address and form fields of the
        // file upload.
        BaseRequest2 request = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String res) {
                if (TextUtils2.isEmpty(res)) {
                    return;
                }
                checkVersion(res);
                String uri = null;
                //拼接上传需要的参数
                Map<String, Object> RequestCallparams = new HashMap<>();
                // A reply of exactly {} skips parsing and leaves uri null. A reply without data or
                // data.param is turned into a JSONException so it reaches the same failure path,
                // which clears the flag and marks the row failed.
                if (!TextUtils2.isEmpty(res) && !res.equals("{}")) {

                    JSONObject object;
                    try {
                        object = new JSONObject(res);
                        object = object.optJSONObject("data");
                        if (object == null || object.optJSONObject("param") == null) {
                            throw new JSONException("data");
                        }
                        uri = object.optString("uri");
                        object = object.optJSONObject("param");
                        // Every param value is read as a string and passed on under its own key.
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            RequestCallparams.put(key, object.getString(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uri = null;
                    }
                }
                if (uri == null) {
                    entity.setSuccess(false);
                    uploadAdapter.updateSuccess(entity, false);
                    return;
                }
                uploadVideoWithProgress(uri, RequestCallparams, path, view, entity);

            }

            @Override
            public void success(InputStream is, long contentLength) {

            }
        };
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String errMsg) {
                entity.setSuccess(false);
                uploadAdapter.updateSuccess(entity, false);
                DialogHelper.showMessage(UploadVideoActivity.this, errMsg);

            }
        };

        // If the length cannot be read, the size is sent as 0.
        long fileLength = 0;
        try {
            fileLength = ImageUploader.getFileLength(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's map is copied, so the added keys do not change postMap, which every entity
        // on this screen shares. token, file_name, file_size and file_time overwrite any extra
        // field with the same key.
        Map<String, String> reqParams = new HashMap<>();
        for (String key : params.keySet()) {
            reqParams.put(key, params.get(key));
        }
        reqParams.put("token", token);
        reqParams.put("file_name", path);
        reqParams.put("file_size", fileLength + "");
        // The duration is read again from the file here, and is 0 when it cannot be read.
        reqParams.put("file_time", readDurationSeconds(path) + "");
        try {
            // If enqueuing throws, the entity's flag is cleared so a later tap can retry it.
            request.enqueue(4098, url, reqParams, successCallback, failureCallback, this);
        } catch (NetworkException e) {
            e.printStackTrace();
            entity.setSuccess(false);
        }

    }


    /**
     * Second step: sends the file under the form field name file with the given fields, showing
     * progress in the entity's row. The returned call is stored on the entity, and it stays null
     * when the request could not be started.
     */
    private void uploadVideoWithProgress(String uri, Map<String, Object> RequestCallparams, String path, View view, final UploadEntity entity) {
        okhttp3.Call requestCall = null;
        final TextView tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
        ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        try {
            requestCall = HttpClient.getInstance().uploadFile(UploadVideoActivity.this, progress_bar, tv_video_name,
                    uri, RequestCallparams, path, new SuccessCallback() {
                        @Override
                        public void success(String response) throws JSONException {

                            if (TextUtils2.isEmpty(response)) {
                                return;
                            }

                            Log.d("结果:", response);
                            // A response that the shared handler rejects stops here without
                            // changing the entity.
                            if (!ResponseHandler.handleResponse(UploadVideoActivity.this, response)) {
                                return;
                            }

                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            // Code 0 means the upload succeeded. An entity whose title equals the
                            // current Global.titleName sets the back index and refresh flag and is
                            // removed from the list. With a back index above 0 the screen also
                            // finishes, and the removal still runs after that call.
                            if (code == 0) { //上传成功

                                if (!"".equals(Global.titleName) && Global.titleName != null && Global.titleName.equals(entity.getTitle())) {

                                    Global.Back_Index = backIndex;
                                    Global.Back_refresh = true;

                                    if (Global.Back_Index > 0) {
                                        finish();
                                    }

                                    uploadAdapter.removeEntity(entity);
                                }

                            } else {
                                // Any other code shows the raw response, clears the flag and
                                // labels the row as failed, so a later tap sends it again.
                                DialogHelper.showMessage(UploadVideoActivity.this, response);

                                entity.setSuccess(false);
                                uploadAdapter.updateSuccess(entity, false);
                                tv_video_name.setText("上传失败");
                            }
                        }

                        @Override
                        public void success(InputStream is, long contentLength) {
                        }
                    }, new FailureCallback() {
                        @Override
                        public void fail(String errMsg) {
                            // A network failure marks the row failed the same way, without a
                            // dialog.
                            entity.setSuccess(false);
                            uploadAdapter.updateSuccess(entity, false);
                            tv_video_name.setText("上传失败");
                        }
                    }, "file");
        } catch (NetworkException e) {
            // An error while starting the request shows a tip and marks the entity failed, and
            // setCall below then stores null.
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
            entity.setSuccess(false);
            uploadAdapter.updateSuccess(entity, false);
        }

        entity.setCall(requestCall);
    }

    /**
     * Returns the video length in whole seconds, so 61500 ms gives 61. It returns 0 when the
     * metadata is missing, is not a number, or the file cannot be read. The retriever is released
     * in every case, and an error from release is only printed.
     */
    private static int readDurationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
