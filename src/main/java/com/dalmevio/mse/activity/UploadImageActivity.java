/*
 * Lets the user gather images from the camera or an album screen, choose a type for each in a
 * list, and upload each not-yet-uploaded image to baseUri as a scaled, watermarked copy. Settings
 * arrive as intent extras that init reads once: an ActionEntity with watermark, width, type
 * choices and back index, plus baseUri and a postMap of extra form fields. uploadEntities is the
 * shared model: the adapter renders it, the upload click walks it by index, and each accepted
 * server reply is posted to the main-thread handler, which rewrites that row as uploaded (state 1)
 * or failed (state 2). When the per-row states add up to the row count, Global's back fields are
 * set and the screen may close.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.UploadImageAdapter;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ResultEntity;
import com.dalmevio.mse.entity.UploadImageEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.CameraUtils;
import app.util2.DialogHelper;
import app.util2.ImageUploader;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.net.error.NetworkException;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.bt_startupload)
    public Button btUpload;
    @InjectView(R.id.ll_takephoto)
    public LinearLayout llTakephoto;
    @InjectView(R.id.ll_album)
    public LinearLayout llAlbum;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;

    /**
     * Request code for AlbumsActivity. onActivityResult also treats a RESULT_OK reply under this
     * code as a captured photo and adds the path from CameraUtils.
     */
    public static final int REQUEST_ALBUM = 200;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.iv_camera)
    public ImageView ivCamera;
    @InjectView(R.id.iv_album)
    public ImageView ivAlbum;

    public static final int REQUEST_CAMERA = 201;
    @InjectView(R.id.lv_uploadimage)
    public ListView lvUploadimage;

    /**
     * Result code with which the album screen returns several picks in the selectedimages extra.
     */
    public static final int RESULT_MULTI_SELECT = 202;
    /**
     * Overwritten from CameraUtils on every activity result, whatever the request.
     */
    public String cameraPath;
    private String tag = "UploadImageActivity";

    private UploadImageAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so rows added or replaced here show after
     * notifyDataSetChanged. A row's index is also its slot in uploadStates and the position passed
     * to uploadImage.
     */
    private List<UploadImageEntity> uploadEntities = new ArrayList<UploadImageEntity>();
    private String[] imagePaths;
    private String uploadUri;
    private String baseUri;
    public Map<String, String> postMap;
    /**
     * Back index from the action with its first digit removed. It is copied into Global.Back_Index
     * once every row is uploaded.
     */
    public int backIndex;
    private UrlManager urlManager;

    /**
     * Static accessors that read this instance's fields. The handler and the upload callbacks
     * reach the list, the adapter and the handler through them.
     */
    public static List getUploadEntities(UploadImageActivity activity) {
        return activity.uploadEntities;
    }

    public static UploadImageAdapter getAdapter(UploadImageActivity activity) {
        return activity.adapter;
    }

    public static Handler getHandler(UploadImageActivity activity) {
        return activity.handler;
    }


    private Handler handler;

    /**
     * Type choices shown for every row, taken from the action's select string. When split on '#',
     * it is a fixed-size list backed by the array.
     */
    public List<String> imageTypes;

    private ActionEntity action;

    /**
     * Watermark time from the action's water_tm. It stays 0.0 when that is empty or no action was
     * passed.
     */
    private double waterTime;
    private int imageWidth;

    /**
     * One slot per row: 1 once uploaded, 0 otherwise. It is rebuilt on each upload click and
     * summed by isAllUploaded.
     */
    public int[] uploadStates;

    /**
     * Must run after view injection, because it wires click listeners and sets album visibility on
     * injected views. Without an action extra, watermark, width, default type and type choices
     * stay empty and backIndex is 0.
     */
    private void init() {
        ivCamera.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        btUpload.setOnClickListener(this);

        // Starting from an empty list means the rows are only those added on this screen.
        uploadEntities.clear();
        action = (ActionEntity) this.getIntent().getSerializableExtra("action");
        if (action != null) {
            waterUrl = action.getWater_url();
            waterText = "";
            waterPosition = "" + action.getWater_pos();
            imageWidth = action.getImage_width();

            if (!TextUtils2.isEmpty(action.getWater_tm())) {
                waterTime = Double.parseDouble(action.getWater_tm());
            }

            // An action that forbids the album hides the album option, leaving only the camera.
            if (action.isForbid_album()) {
                llAlbum.setVisibility(View.GONE);
            } else {
                llAlbum.setVisibility(View.VISIBLE);
            }
        }

        defaultType = action != null ? action.getDefaults() : null;

        // The watermark bitmap is loaded once here and passed both to the adapter and to every
        // scaled copy made on upload.
        if (!TextUtils2.isEmpty(waterUrl)) {
            waterBitmap = UriUtils.loadBitmap(waterUrl);
        } else {
            waterBitmap = null;
        }

        String select = action != null ? action.getSelect() : null;
        backIndex = action != null ? action.getBack_index() : 0;
        // a non-zero back index drops its leading digit
        if (!TextUtils2.isEmpty(backIndex + "") && backIndex != 0) {
            // Only reached with a non-zero backIndex, which needs an action. Example: 312 gives
            // rest "12" and so 12; a single digit 5 gives an empty rest and so 0.
            String rest = (action.getBack_index() + "").substring(1);
            backIndex = TextUtils2.isEmpty(rest) ? 0 : Integer.parseInt(rest);
        }

        uploadUri = this.getIntent().getStringExtra("uri");

        baseUri = this.getIntent().getStringExtra("baseUri");

        postMap = (Map<String, String>) this.getIntent().getSerializableExtra("postMap");

        adapter = new UploadImageAdapter(this, uploadEntities, baseUri, postMap, waterUrl, waterText, waterPosition, imageWidth, defaultType, token, waterTime, waterBitmap);
        lvUploadimage.setAdapter(adapter);

        imageTypes = new ArrayList<String>();
        // Example: "a#b#c" yields three choices and "a" yields one. An empty or absent select
        // leaves an empty list.
        if (!TextUtils2.isEmpty(select)) {
            if (select.contains("#")) {
                String[] array = select.split("#");
                imageTypes = Arrays.asList(array);
            } else {
                imageTypes.add(select);
            }
        } else {
            imageTypes = new ArrayList<String>();
        }

        urlManager = new UrlManager(this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, which is why it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pickphoto);
        // Views are injected right after the layout is set and before init, which uses them.
        ButterKnife.inject(this);
        loadTokenPrefs();

        initTitleBar(getString(R.string.uploadImage));
        init();


        // Created on the main thread, so messages from upload callbacks are handled there. It
        // exists before any upload can start, since uploads begin only from a click.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // what 2 carries a ResultEntity from a successful upload callback.
                    case 2: {
                        loadingDialog.dismiss();
                        ResultEntity result = (ResultEntity) msg.obj;
                        String content = result.getContent();
                        String imagePath = result.getImagePath();
                        // The row is found again by image path rather than by the position stored
                        // in the result. A negative row means no match, and the message is
                        // dropped.
                        int position = UploadImageAdapter.rowOfPath(uploadEntities, imagePath);
                        if (position < 0) {
                            break;
                        }
                        // The states array is recomputed from the current rows through the adapter
                        // helper before this row's slot is written.
                        uploadStates = UploadImageAdapter.statesOf(uploadEntities, uploadStates);
                        try {
                            if (!TextUtils2.isEmpty(content)) {
                                JSONObject jsonObject = new JSONObject(content);
                                int code = jsonObject.optInt("code");
                                // Code 0 means success. An optional desc inside a data object is
                                // toasted, and the row becomes a non-deletable uploaded row (state
                                // 1).
                                if (code == 0) {
                                    String data = jsonObject.optString("data");
                                    // data is parsed only when it looks like a non-empty JSON
                                    // object, so an array or a bare string is ignored.
                                    if (!TextUtils2.isEmpty(data) && !data.equals("[]") && !data.equals("{}") && data.startsWith("{") && data.endsWith("}")) {
                                        JSONObject jsonObjectdata = new JSONObject(data);
                                        String desc = jsonObjectdata.optString("desc");
                                        if (!TextUtils2.isEmpty(desc)) {
                                            Toast.makeText(UploadImageActivity.this, desc, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    uploadStates[position] = 1;

                                    UploadImageEntity entity = new UploadImageEntity();
                                    entity.setImagepath(imagePath);
                                    entity.setImagetype(imageTypes);
                                    entity.setIfDelate(false);
                                    entity.setState(1);
                                    getUploadEntities(UploadImageActivity.this).set(position, entity);
                                    getAdapter(UploadImageActivity.this).notifyDataSetChanged();
                                } else {
                                    // Any other code toasts the top-level desc and replaces the
                                    // row with a deletable failed row (state 2) that keeps its
                                    // chosen type. Because its state is not 1, the next upload
                                    // click sends it again.
                                    uploadStates[position] = 0;
                                    Toast.makeText(UploadImageActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();

                                    UploadImageEntity entity = new UploadImageEntity();
                                    entity.setImagepath(imagePath);
                                    entity.setType(uploadEntities.get(position).getType());
                                    entity.setSelectedType(uploadEntities.get(position).getType());
                                    entity.setImagetype(imageTypes);
                                    entity.setIfDelate(true);
                                    entity.setState(2);
                                    getUploadEntities(UploadImageActivity.this).set(position, entity);
                                    getAdapter(UploadImageActivity.this).notifyDataSetChanged();
                                }
                            } else {
                                // An empty reply is treated as a failure, without a toast.
                                uploadStates[position] = 0;
                                UploadImageEntity entity = new UploadImageEntity();
                                entity.setImagepath(imagePath);
                                entity.setType(uploadEntities.get(position).getType());
                                entity.setSelectedType(uploadEntities.get(position).getType());
                                entity.setImagetype(imageTypes);
                                entity.setIfDelate(true);
                                entity.setState(2);
                                getUploadEntities(UploadImageActivity.this).set(position, entity);
                                getAdapter(UploadImageActivity.this).notifyDataSetChanged();
                            }


                            // Example: three rows with states [1, 1, 0] sum to 2, so nothing
                            // happens yet; once the last reply sets 1, the sum is 3. Back_refresh
                            // is set whenever all rows are uploaded, but the screen closes only
                            // for a positive back index.
                            if (isAllUploaded(uploadStates)) {

                                Global.Back_Index = backIndex;
                                Global.Back_refresh = true;
                                if (Global.Back_Index > 0) {
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON shows the raw reply text in a dialog, and the row
                            // is not replaced.
                            DialogHelper.showMessage(UploadImageActivity.this, content);
                        }
                        break;
                    }
                    case 0:
                        Toast.makeText(UploadImageActivity.this, UploadImageActivity.this.getString(R.string.uploadurifailed), Toast.LENGTH_SHORT).show();
                        break;
                    
                    case 11:{
                    	String version = (String)msg.obj;
                    	
                    	break;
                    }
                }

            }
        };
    }

    private void openAlbum() {
        Intent intent = new Intent(this, AlbumsActivity.class);
        // The album is told how many more images fit under a cap of 50. With 12 rows it receives
        // "38", as a string.
        intent.putExtra("num", "" + (50 - uploadEntities.size()));
        this.startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void openCamera() {
        CameraUtils.openCamera(this);
    }

    /**
     * Appends a pending row (state 0, deletable) whose type starts as the default type, or empty
     * when there is none. It then refreshes the list and shows the upload button.
     */
    private void addImage(String path) {

        UploadImageEntity entiry = new UploadImageEntity();
        entiry.setImagepath(path);
        entiry.setImagetype(imageTypes);
        entiry.setIfDelate(true);
        if (!TextUtils2.isEmpty(defaultType)) {
            entiry.setType(defaultType);
        } else {
            entiry.setType("");
        }
        entiry.setState(0);
        if (!TextUtils2.isEmpty(defaultType)) {
            entiry.setSelectedType(defaultType);
        } else {
            entiry.setSelectedType("");
        }
        uploadEntities.add(entiry);
        adapter.notifyDataSetChanged();

        btUpload.setVisibility(View.VISIBLE);

    }

    /**
     * Uploads one prepared file to baseUri. The form fields are the token and the row's type, then
     * every postMap entry, which overwrites token or type if it uses the same key. The loading
     * dialog is shown for each call and dismissed by whichever callback or error ends it.
     * imagePath is the row's original path, carried through so the handler can find the row.
     */
    public synchronized void uploadImage(final String imagePath, final int position, File image) {

        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("type", uploadEntities.get(position).getType());

        if (postMap != null && postMap.size() > 0) {
            for (String name : postMap.keySet()) {
                params.put(name, postMap.get(name));
            }
        }

        try {
            HttpClient.getInstance().upload(UploadImageActivity.this, baseUri, params, image,
                    new SuccessCallback() {
                        @Override
                        public void success(String result) {
                            loadingDialog.dismiss();
                            // An empty reply is dropped here, so the row keeps its state and never
                            // counts as uploaded.
                            if (TextUtils2.isEmpty(result)) {
                                return;
                            }

                            boolean handleResult = ResponseHandler
                                    .handleResponse(UploadImageActivity.this, result);
                            // Only replies that ResponseHandler accepts reach the handler, where
                            // the row update runs as message 2.
                            if (handleResult) {
                                ResultEntity entity = new ResultEntity();
                                entity.setContent(result);
                                entity.setImagePath(imagePath);
                                entity.setPosition(position);
                                Log.i(position + "-------", entity.toString());
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = entity;
                                getHandler(UploadImageActivity.this).sendMessage(msg);
                            }
                        }

                        @Override
                        public void success(InputStream result, long totallength) {
                        }
                    }, new FailureCallback() {
                        @Override
                        public void fail(String result) {
                            loadingDialog.dismiss();
                            DialogHelper.showMessage(UploadImageActivity.this, result);
                        }
                    }, "image_file");

        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Counts uploaded rows by summing the 0/1 states and compares that with the row count. A null
     * or empty array sums to 0, which matches only an empty list.
     */
    public boolean isAllUploaded(int[] states) {
        int sum = 0;
        if (states != null && states.length > 0) {
            for (int i = 0; i < states.length; i++) {
                sum += states[i];
            }
        }

        if (sum == uploadEntities.size()) {
            return true;
        } else {
            return false;
        }
    }

    public void hideUploadButton() {
        btUpload.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read before the request checks, so it is refreshed even for unrelated results.
        cameraPath = CameraUtils.getCapturedImagePath();

        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            addImage(cameraPath);
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_MULTI_SELECT) {
            if (data == null) {
                return;
            }

            // Each selected path becomes its own pending row, in the returned order.
            List<String> images = data.getStringArrayListExtra("selectedimages");
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    addImage(images.get(i));
                }
            }
        } else if (requestCode == Global.INTENT_SEND && resultCode == Global.IMAGESELECT_RESULT) {
            if (data == null) {
                return;
            }
            String type = data.getStringExtra("imagetype");
            String positionId = data.getStringExtra("positionId");
            // positionId is the row index as a string. When it is absent, row 0 is updated.
            int id = 0;
            if (!TextUtils2.isEmpty(positionId)) {
                id = Integer.parseInt(positionId);
            }
            uploadEntities.get(id).setType(type);
            uploadEntities.get(id).setSelectedType(type);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                openCamera();
                break;
            case R.id.iv_album:
                openAlbum();
                break;
            case R.id.bt_startupload:
                // Each click rebuilds uploadStates as zeros, marks rows already uploaded as 1 and
                // uploads every other row. A row with no type only gets a toast and its slot stays
                // 0.
                if (uploadEntities != null && uploadEntities.size() > 0) {
                    imagePaths = new String[uploadEntities.size()];
                    uploadStates = new int[uploadEntities.size()];
                    for (int i = 0; i < uploadEntities.size(); i++) {
                        if (uploadEntities.get(i).getState() == 1) {
                            uploadStates[i] = 1;
                        }
                        if (uploadEntities.get(i).getState() != 1) {

                            if (!TextUtils2.isEmpty(uploadEntities.get(i).getType())) {

                                // Scaled copies are written under a fixed folder on external
                                // storage, which is created on first use.
                                String uploadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ExampleCo/upload/";
                                File file = new File(uploadDir);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                String name;
                                String picUrl;
                                Random rd = new Random();
                                // The first random value is discarded, and the name uses the
                                // second.
                                rd.nextInt();
                                // The name is the current time as yyyyMMddHHmmss followed by a
                                // signed random int, which may add a minus sign, and then .jpg.
                                name = new SimpleDateFormat("yyyyMMddHHmmss",
                                        Locale.CHINA).format(new Date()) + rd.nextInt() + ".jpg";
                                picUrl = uploadDir + name;
                                // The copy is made from the row's original path with the watermark
                                // bitmap, text, position, time and width read in init.
                                File image = ImageUploader.saveScaledImage(uploadEntities.get(i).getImagepath(), picUrl, waterBitmap, waterText, waterPosition, waterTime, imageWidth);

                                // One upload starts per row inside this loop, and the replies come
                                // back independently through the handler.
                                uploadImage(uploadEntities.get(i).getImagepath(), i, image);
                            } else {
                                Toast.makeText(this, this.getString(R.string.imagetypeEmpty), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
        }
    }

    private String defaultType;
    private String waterUrl;
    private String waterText;
    private String waterPosition;
    private Bitmap waterBitmap;

}
