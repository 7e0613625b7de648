/*
 * Lets a user collect house photos, give each a type and submit the set. Rows come from the
 * camera, an album screen or a community floor-plan picker, and live in images, which the list
 * adapter shows. Choosing a type for a row sends its bitmap to OssUploader and stores the returned
 * key. The upload button then checks that every row has a key and a type and that the
 * room-dependent counts are met, and posts one imageInfo JSON. A second path, starting at
 * saveBitmapToFile, saves a copy, fetches upload parameters, posts the file and hands the reply to
 * handler, which updates the row and uploadStates on the main thread.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.dalmevio.mse.adapter.AliyunUploadImageAdapter;
import com.dalmevio.mse.adapter.UploadImageAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ImageInfo;
import com.dalmevio.mse.entity.ResultEntity;
import com.dalmevio.mse.entity.UploadImageEntity;
import com.dalmevio.mse.entity.base.DataListVO;
import com.dalmevio.mse.entity.vo.CommunityImgVO;
import com.dalmevio.mse.module.Global;
import com.google.gson.reflect.TypeToken;
import com.taizou.yfsaas.R;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;

import app.callback.RoomTypeCallback;
import app.file.JsonUtils;
import app.imagepicker.ImagePickerDelegate;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;
import app.util2.CameraUtils;
import app.util2.DialogHelper;
import app.util2.ImageUploader;
import app.util2.OssUploader;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: images, uploadStates, the watermark settings read from the "action" extra, and
 * postMap, which supplies the house, room and community ids and the base fields of the
 * upload-parameter request.
 */
public class AliyunUploadImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * In handleMessage, what 0 shows a failure toast and what 2 carries a ResultEntity from
     * uploadFile.
     */
    private Handler handler;
    /**
     * REQUEST_ALBUM_RESULT is the request code openAlbum starts the album screen with.
     * REQUEST_ALBUM_SELECT is sent to that screen as the "album" extra and is expected back as its
     * result code.
     */
    public static final int REQUEST_ALBUM_RESULT = 200;
    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_ALBUM_SELECT = 202;
    private String tag = "UploadImageActivity";
    //定义变量区 begin
    public String tempPhotoPath;
    @InjectView(R.id.bt_startupload)
    public Button btUpload;

    @InjectView(R.id.ll_takephoto)
    public LinearLayout llTakephoto;

    @InjectView(R.id.ll_album)
    public LinearLayout llAlbum;

    // 大标题栏
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;

    @InjectView(R.id.tv_title)
    public TextView tvTitle;

    @InjectView(R.id.tv_right)
    public TextView tvRight;

    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;

    // 内容框

    @InjectView(R.id.iv_camera)
    public ImageView ivCamera;
    @InjectView(R.id.iv_album)
    public ImageView ivAlbum;
    @InjectView(R.id.lv_uploadimage)
    public ListView lvUploadimage;

    private AliyunUploadImageAdapter adapter;
    //定义变量 end

    // 自定义变量 begin
    public List<UploadImageEntity> images = new ArrayList<UploadImageEntity>();
    /**
     * 上传的照片类型
     */
    public List<String> imageTypes;
    private UrlManager urlManager2;
    private String defaultType;

    /**
     * 图片操作相关属性
     */
    private String waterUrl;
    private int imageWidth;
    private String waterPosition;
    private String waterText;
    /**
     * Stays 0 unless the action supplies a non-empty water_tm, which is parsed as a double.
     */
    private double waterTime = 0;
    /**
     * Raised once for each handler result whose code is 0.
     */
    private int uploadedCount = 0;
    /**
     * One slot per row: 1 after a successful handler result, 0 after a failed one. isAllUploaded
     * compares their sum with images.size().
     */
    public int[] uploadStates;
    private String baseUri2;
    /**
     * The action's back_index with its first digit removed. It is copied to Global.Back_Index when
     * the screen leaves after a completed upload or submit.
     */
    public int backIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickphoto);
        // Injection needs the inflated layout, and initTopRightButton and init need the injected
        // views, so this order is fixed.
        ButterKnife.inject(this);
        loadTokenPrefs();
        // 初始化界面
        initTitleBar(getString(R.string.uploadImage));
        initTopRightButton();
        init();

        // 解析上传URI时的回调函数
        handler = new Handler() {
            // The Handler is built with no Looper argument, so it binds to the thread running
            // onCreate, the main thread. Messages that uploadFile sends from its callback are
            // therefore handled there.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // what 0 only shows a toast and changes no row.
                    case 0:
                        Toast.makeText(AliyunUploadImageActivity.this, getString(R.string.uploadurifailed), Toast.LENGTH_SHORT).show();
                        break;

                    case 2:
                        // Dismisses the dialog that saveBitmapToFile showed before the upload
                        // began.
                        loadingDialog.dismiss();

                        // 请求返回，处理上传结果
                        ResultEntity resultEntity = (ResultEntity) msg.obj;
                        // For what == 2, msg.obj is a ResultEntity. The row is found again by its
                        // path, since rows may have been removed while the upload was in flight.
                        final String content = resultEntity.getContent();
                        final String finalPath = resultEntity.getImagePath();
                        int position = UploadImageAdapter.rowOfPath(images, finalPath);
                        if (position < 0) {
                            break;
                        }
                        uploadStates = UploadImageAdapter.statesOf(images, uploadStates);
                        try {
                            // An empty reply marks the row failed: it gets state 2, ifDelate true
                            // so it stays removable, and slot 0.
                            if (TextUtils2.isEmpty(content)) {
                                uploadStates[position] = 0;
                                DialogHelper.showMessage(AliyunUploadImageActivity.this, content);

                                UploadImageEntity uploadImageEntity = new UploadImageEntity();
                                uploadImageEntity.setImagepath(finalPath);
                                uploadImageEntity.setImagetype(imageTypes);
                                uploadImageEntity.setIfDelate(true);
                                uploadImageEntity.setState(2);
                                images.set(position, uploadImageEntity);
                                adapter.notifyDataSetChanged();
                            } else {
                                JSONObject jObject = new JSONObject(content);
                                int code = jObject.optInt("code");

                                // Code 0 is success: the row is rebuilt with state 1 and ifDelate
                                // false, its slot is set to 1 and uploadedCount rises. Any other
                                // code marks the row failed, as in the empty case, and toasts the
                                // top-level desc.
                                if (code == 0) {
                                    String rorcString = jObject.optString("data");
                                    if (!TextUtils2.isEmpty(rorcString)) {
                                        // Only a non-empty object string is parsed for desc. For
                                        // data {"desc":"ok"} the text ok is toasted, while "[]",
                                        // "{}" or a plain string toast nothing.
                                        if (!rorcString.equals("[]") && !rorcString.equals("{}") && (rorcString.startsWith("{") && rorcString.endsWith("}"))) {
                                            JSONObject jsonObject = new JSONObject(rorcString);
                                            String desc = jsonObject.optString("desc");
                                            if (!TextUtils2.isEmpty(desc)) {
                                                Toast.makeText(AliyunUploadImageActivity.this, desc, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    uploadStates[position] = 1;

                                    UploadImageEntity uploadImageEntity = new UploadImageEntity();
                                    uploadImageEntity.setImagepath(finalPath);
                                    uploadImageEntity.setImagetype(imageTypes);
                                    uploadImageEntity.setIfDelate(false);
                                    uploadImageEntity.setState(1);
                                    images.set(position, uploadImageEntity);
                                    adapter.notifyDataSetChanged();

                                    ++uploadedCount;

                                } else {
                                    uploadStates[position] = 0;

                                    Toast.makeText(AliyunUploadImageActivity.this, jObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                    UploadImageEntity uploadImageEntity = new UploadImageEntity();
                                    uploadImageEntity.setImagepath(finalPath);
                                    uploadImageEntity.setImagetype(imageTypes);
                                    uploadImageEntity.setIfDelate(true);
                                    uploadImageEntity.setState(2);
                                    images.set(position, uploadImageEntity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Checked after every branch above. With 3 rows and slots [1,1,1] the
                            // sum 3 equals images.size() and the upload counts as complete;
                            // [1,0,1] sums to 2 and nothing more happens.
                            if (isAllUploaded(uploadStates)) {
                                Toast.makeText(AliyunUploadImageActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
                                //赋值
                                Global.Back_Index = backIndex;
                                Global.Back_refresh = true;
                                // The Global values are set either way, but the screen closes only
                                // for a positive backIndex. For example, back_index 312 gives 12
                                // and closes, while 3 gives 0 and stays.
                                if (Global.Back_Index > 0) {
                                    finish();
                                }
                            }
                        } catch (JSONException ex) {
                            // A reply that is not valid JSON is shown raw in a dialog. Every row
                            // write above comes after its JSON parse, so the row and its slot are
                            // left unchanged.
                            DialogHelper.showMessage(AliyunUploadImageActivity.this, content);
                            break;
                        }
                        break;
                }
            }
        };
    }

    /**
     * Sums the slots and compares the sum with images.size(), so it relies on slots holding only 0
     * or 1. A null or empty array sums to 0, which counts as complete only when there are no rows.
     */
    public boolean isAllUploaded(int[] states) {
        int sum = 0;
        if (states != null && states.length > 0) {
            for (int i = 0; i < states.length; ++i) {
                sum += states[i];
            }
        }
        return sum == images.size();
    }

    public void hideUploadButton() {
        btUpload.setVisibility(View.GONE);
    }

    /**
     * Wires click listeners, reads the launch extras and watermark settings, builds the adapter
     * over images, and splits the selectable types.
     */
    private void init() {
        ivCamera.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        btUpload.setOnClickListener(this);
        images.clear();
        // actionEntity may be null. The watermark fields then keep their defaults, the album row
        // stays as laid out, and defaultType, selectTypes and backIndex fall back to null, null
        // and 0.
        ActionEntity actionEntity = (ActionEntity) getIntent().getSerializableExtra("action");
        this.actionEntity = actionEntity;
        if (null != actionEntity) {
            waterUrl = actionEntity.getWater_url();
            waterText = "";
            waterPosition = actionEntity.getWater_pos() + "";
            imageWidth = actionEntity.getImage_width();
            if (!TextUtils2.isEmpty(actionEntity.getWater_tm())) {
                waterTime = Double.parseDouble(actionEntity.getWater_tm());
            }
            if (actionEntity.isForbid_album()) {
                llAlbum.setVisibility(View.GONE);
            } else {
                llAlbum.setVisibility(View.VISIBLE);
            }
        }
        defaultType = actionEntity != null ? actionEntity.getDefaults() : null;
        //获取水印URL
        if (!TextUtils2.isEmpty(waterUrl)) {
            // The watermark is fetched on a background thread and assigned when ready. An empty
            // waterUrl leaves waterBitmap null, which saveBitmapToFile passes on to ImageUploader.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    waterBitmap = UriUtils.loadBitmap(waterUrl);
                }
            }.start();
        } else {
            waterBitmap = null;
        }
        String selectTypes = actionEntity != null ? actionEntity.getSelect() : null;
        backIndex = actionEntity != null ? actionEntity.getBack_index() : 0;
        // Drops the leading digit of back_index: 312 becomes "12" and then 12. A single digit such
        // as 5 leaves an empty string, which resets backIndex to 0.
        if (!TextUtils2.isEmpty("" + backIndex) && backIndex != 0) {
            // 去掉首位数字
            String strIndex = actionEntity.getBack_index() + "";
            String rest = strIndex.substring(1);
            backIndex = TextUtils2.isEmpty(rest) ? 0 : Integer.parseInt(rest);

        }
        // 初始化对象
        uri = getIntent().getStringExtra("uri");
        baseUri2 = getIntent().getStringExtra("baseUri");
        // postMap must be present: onClick, onSelectTypeClick and requestUploadParams all read
        // from it.
        postMap = (Map<String, String>) getIntent().getSerializableExtra("postMap");

        // The adapter is given images along with uri and defaultType. Rows added to images show
        // after notifyDataSetChanged.
        adapter = new AliyunUploadImageAdapter(AliyunUploadImageActivity.this, images, uri, defaultType);

        lvUploadimage.setAdapter(adapter);

        // images was cleared above, so this starts as an empty array.
        uploadStates = new int[images.size()];

        imageTypes = new ArrayList<String>();
        // select is a '#'-separated list. "a#b" gives [a, b] via Arrays.asList, a fixed-size view
        // of the split array, while "a" gives a one-item ArrayList and an empty value gives an
        // empty one.
        if (!TextUtils2.isEmpty(selectTypes)) {
            if (selectTypes.contains("#")) {
                imageTypes = Arrays.asList(selectTypes.split("#"));
            } else {
                imageTypes.add(selectTypes);
            }
        } else {
            imageTypes = new ArrayList<String>();
        }

        urlManager2 = new UrlManager(AliyunUploadImageActivity.this);
    }

    private String uri;
    public Map<String, String> postMap;
    private String[] stringArray;
    /**
     * 水印图片
     */
    private Bitmap waterBitmap;
    private ActionEntity actionEntity;

    private void openCamera() {
        CameraUtils.takePhoto(this);
    }

    /**
     * Routes three kinds of result: a single stored path, a list from the album screen, or a type
     * chosen for one row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回路径
        final String path = CameraUtils.getPhotoPath();
        // The camera path is read from CameraUtils on every result and kept in tempPhotoPath, even
        // when the result did not come from the camera.
        this.tempPhotoPath = path;
        // An OK result for REQUEST_ALBUM_RESULT adds the stored path as one row. The album screen
        // instead answers with result code REQUEST_ALBUM_SELECT and a "selectedimages" list, each
        // entry added in order.
        if (requestCode == REQUEST_ALBUM_RESULT && resultCode == RESULT_OK) {
            addImage(path);
        } else if (requestCode == REQUEST_ALBUM_RESULT && resultCode == REQUEST_ALBUM_SELECT) {
            if (data == null) {
                return;
            }
            List<String> imagePaths = data.getStringArrayListExtra("selectedimages");
            if (imagePaths != null && imagePaths.size() > 0) {
                for (int i = 0; i < imagePaths.size(); ++i) {
                    addImage(imagePaths.get(i));
                }
            }
        } else if (requestCode == Global.INTENT_SEND && resultCode == Global.IMAGESELECT_RESULT) {
            if (data == null) {
                return;
            }
            String type = data.getStringExtra("imagetype");
            String positionId = data.getStringExtra("positionId");
            int position = 0;
            if (!TextUtils2.isEmpty(positionId)) {
                position = Integer.parseInt(positionId);
            }
            images.get(position).setType(type);
            images.get(position).setSelectedType(type);
            // A row without an imageUrl is uploaded first; a row that already has one only
            // refreshes the list.
            if (images.get(position).getImageUrl().isEmpty()) {
                loadingDialog.show();
                Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(images.get(position).getImagepath());
                double height = bitmap.getHeight();
                double width = bitmap.getWidth();
                // Size gate: the image passes if width >= 800 and height >= 600, and then fails if
                // height/width > 1.5. For example, 700x500 is rejected as too small, 1000x1600
                // (ratio 1.6) is rejected, and 900x1200 (ratio 1.33) passes.
                if (width >= 800 && height >= 600) {
                    if (height / width > 1.5) {
                        loadingDialog.dismiss();
                        ToastUtil.toastLongMessage("添加失败! 高宽比需<=1.5,请重新选择");
                        return;
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.toastLongMessage("添加失败! 图片分辨率需>=800*600，请重新选择");
                    return;
                }

                // The decoded bitmap is re-encoded as JPEG at quality 100 and sent from memory
                // rather than from its file.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                final int finalPosition = position;
                OssUploader.upload(this, OssUploader.buildDealImageKey(), bytes, new OssUploader.UploadCallback2() {
                    @Override
                    public void onResult(String ossUrl) {
                        // The OSS_URL prefix is removed so the row keeps only the rest of the url.
                        // The refresh and the dialog dismissal are posted to the list view so they
                        // run on the main thread.
                        images.get(finalPosition).setImageUrl(ossUrl.replace(OssUploader.OSS_URL, ""));
                        lvUploadimage.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                loadingDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void fail(String message) {
                        // On failure the row keeps its new type but gets no imageUrl; only the
                        // dialog and a toast change.
                        lvUploadimage.post(() -> {
                            loadingDialog.dismiss();
                            ToastUtil.toastLongMessage(message);
                        });
                    }

                    @Override
                    public void onProgress(long current, long total) {

                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends a local-file row in state 0 that can be deleted, typed with defaultType or an empty
     * string, and shows the upload button. No imageUrl is set here; one is set only after a type
     * is chosen through the IMAGESELECT_RESULT path.
     */
    private void addImage(String path) {
        UploadImageEntity uploadImageEntity = new UploadImageEntity();
        uploadImageEntity.setImagepath(path);
        uploadImageEntity.setImagetype(imageTypes);
        uploadImageEntity.setIfDelate(true);
        if (!TextUtils2.isEmpty(defaultType)) {
            uploadImageEntity.setType(defaultType);
        } else {
            uploadImageEntity.setType("");
        }
        uploadImageEntity.setState(0);
        if (!TextUtils2.isEmpty(defaultType)) {
            uploadImageEntity.setSelectedType(defaultType);
        } else {
            uploadImageEntity.setSelectedType("");
        }
        images.add(uploadImageEntity);
        adapter.notifyDataSetChanged();
        // 显示上传按钮
        btUpload.setVisibility(View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        // Camera and album taps add rows. The upload button validates all rows and, if the counts
        // allow, calls submitImages.
        switch (v.getId()) {
            case R.id.iv_camera:
                openCamera();
                break;
            case R.id.iv_album:
                openAlbum();
                break;
            // Submits only when every row has both an uploaded url and a selected type; otherwise
            // the first incomplete row stops the click with a toast.
            case R.id.bt_startupload:
                String houseId = postMap.get("house_id");
                //当前选择的类型
                String roomType = postMap.get("room");
                // 获取所有图片类型 -> 上传图片
                ArrayList<ImageInfo> arrayList = new ArrayList<>();
                int size = images.size();
                int houseImgCount = 0;
                if (size > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        //检验是否填写所有类型
                        if (images.get(i).getImageUrl().isEmpty() || images.get(i).getSelectedType().isEmpty()) {
                            ToastUtil.toastLongMessage("请先填全类型");
                            return;
                        }
                        // Each row becomes an ImageInfo of selected type, url, typeImageId and 0.
                        // Rows picked from the floor-plan list carry their document id as
                        // typeImageId.
                        arrayList.add(new ImageInfo(images.get(i).getSelectedType(), images.get(i).getImageUrl(), images.get(i).getTypeImageId(), 0));
                        //校验数量
                        switch (images.get(i).getSelectedType()) {
                            case "房型图":
                                houseImgCount++;
                                break;
                        }
                    }
                }
                // room must be an integer string for Integer.parseInt. Rooms 0 and 1 need one
                // floor-plan row plus at least 4 others, room 2 needs 5 others, and any other
                // value needs 6. For room "2", one floor-plan row and 5 others submit, while one
                // and 4 show the tip.
                switch (Integer.parseInt(roomType)) {
                    case 0:
                    case 1:
                        if (houseImgCount >= 1 && (arrayList.size() - houseImgCount >= 4)) {
                            submitImages(houseId, arrayList);
                        } else {
                            showMinimumImageTip(roomType, houseImgCount);
                        }
                        break;
                    case 2:
                        if (houseImgCount >= 1 && (arrayList.size() - houseImgCount >= 5)) {
                            submitImages(houseId, arrayList);
                        } else {
                            showMinimumImageTip(roomType, houseImgCount);
                        }
                        break;
                    default:
                        if (houseImgCount >= 1 && (arrayList.size() - houseImgCount >= 6)) {
                            submitImages(houseId, arrayList);
                        } else {
                            showMinimumImageTip(roomType, houseImgCount);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the house id, token and rows as JSON under imageInfo, plus the common version,
     * platform, udid and screen-width fields. Success toasts data.desc, sets Global.Back_Index and
     * Back_refresh and closes the screen whatever backIndex holds, unlike the handler path.
     */
    private void submitImages(String houseId, ArrayList<ImageInfo> arrayList) {
        loadingDialog.show();
        BaseRequest2 baseRequest2 = HttpClient.getInstance();
        SuccessCallback SuccessCallback = new SuccessCallback() {
            @Override
            public void success(String result) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonData = jsonObject.optJSONObject("data");
                    ToastUtil.toastLongMessage(jsonData.optString("desc"));
                    Global.Back_Index = backIndex;
                    Global.Back_refresh = true;
                    finish();
                } catch (JSONException e) {
                    // If the reply is not JSON, the dialog is already dismissed, only a generic
                    // tip shows and the screen stays open.
                    e.printStackTrace();
                    ToastUtils.show(getResources().getString(R.string.tip));
                }
            }

            @Override
            public void success(final InputStream inputStream, long contentLength) {
                loadingDialog.dismiss();
            }
        };
        FailureCallback FailureCallback = new FailureCallback() {
            @Override
            public void fail(final String message) {
                loadingDialog.dismiss();
                ToastUtil.toastLongMessage(message);
            }
        };
        Map<String, String> requestParams = URLParams.getURLParams();
        requestParams.put("houseId", houseId);
        requestParams.put("token", token);
        //替换imageurl
        for (ImageInfo info : arrayList) {
            // Floor-plan rows keep the picker's url as it came, so any url still holding the
            // OSS_URL prefix is cut here to match the form camera and album rows already have.
            if (info.getUrl() != null && info.getUrl().contains(OssUploader.OSS_URL)) {
                info.setUrl(info.getUrl().replace(OssUploader.OSS_URL, ""));
            }
        }
        requestParams.put("imageInfo", JsonUtils.toJson(arrayList));

        requestParams.put("b_v", urlManager2.getVersion());
        requestParams.put("b_p", "android");
        requestParams.put("udid", urlManager2.getUdId());
        requestParams.put("b_w", UrlManager.getScreenWidth(this) + "");

        // A NetworkException from enqueue is reported at once and undoes the dialog shown at the
        // start.
        try {
            baseRequest2.enqueue(4098,
                    urlManager2.getUploadPictures(), requestParams,
                    SuccessCallback, FailureCallback,
                    this);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(this, AlbumsActivity.class);
        // Sends 50 minus the current row count as the "num" string, so 12 rows send "38".
        intent.putExtra("num", (50 - images.size()) + "");
        intent.putExtra("album", REQUEST_ALBUM_SELECT);
        startActivityForResult(intent, REQUEST_ALBUM_RESULT);
    }

    /**
     * Mirrors the thresholds in onClick: a missing floor-plan row is reported first, and otherwise
     * the room value picks the 4, 5 or 6 message.
     */
    private void showMinimumImageTip(String roomType, int houseTypeCount) {
        if (houseTypeCount < 1) {
            ToastUtil.toastLongMessage("至少上传一张房型图");
        } else {
            switch (Integer.parseInt(roomType)) {
                case 0:
                case 1:
                    ToastUtil.toastLongMessage("除房型图外至少再上传4张房屋图片");
                    break;
                case 2:
                    ToastUtil.toastLongMessage("除房型图外至少再上传5张房屋图片");
                    break;
                default:
                    ToastUtil.toastLongMessage("除房型图外至少再上传6张房屋图片");
                    break;
            }
        }
    }

    /**
     * Turns the right-hand title slot into the button that opens the community floor-plan picker.
     */
    private void initTopRightButton() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("选择户型图");
        tvRight.setOnClickListener(this::onSelectTypeClick);
    }

    /**
     * community_id comes from postMap, and the reply goes to a RoomTypeCallback bound to this
     * activity.
     */
    private void onSelectTypeClick(View view) {
        String community_id = postMap.get("community_id");
        requestCommunityPictures(community_id, new RoomTypeCallback(AliyunUploadImageActivity.this));
    }

    /**
     * Public entry for the floor-plan JSON whose callers need not handle the checked
     * JSONException, because rethrow passes any throwable on unchanged.
     */
    public void loadRoomTypeImagesChecked(String json) {
        try {
            loadRoomTypeImages(json);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Dismisses the dialog that requestCommunityPictures showed, then parses a DataListVO of
     * CommunityImgVO. A missing or empty list ends with a toast; otherwise the non-null urls feed
     * a one-item picker with four columns and no preview. Any exception while parsing or opening
     * the picker ends with the generic tip.
     */
    private void loadRoomTypeImages(String json) throws JSONException {
        loadingDialog.dismiss();
        try {
            DataListVO<CommunityImgVO> communityImgVOData = JsonUtils.fromJson(json, new TypeToken<DataListVO<CommunityImgVO>>() {
            });
            List<CommunityImgVO> data = communityImgVOData.getData();
            if (data == null || data.isEmpty()) {
                ToastUtils.show(this, "该小区暂无户型图");
                return;
            }
            ArrayList<String> urlList = new ArrayList<>();
            for (CommunityImgVO item : data) {
                if (item.getUrl() != null) {
                    urlList.add(item.getUrl());
                }
            }
            OnImagePickCompleteListener2 callback = new OnImagePickCompleteListener2() {
                @Override
                public void onPickFailed(PickerError progress) {
                }

                @Override
                public void onImagePickComplete(Context mContext, ArrayList<ImageItem> imageItems) {
                    // Only the first picked item is used. The row holds the picked path as
                    // imageUrl, the floor-plan type, state 1 and removable, and takes the document
                    // id of the first data item whose url matches exactly.
                    UploadImageEntity uploadImageEntity = new UploadImageEntity();
                    String url = imageItems.get(0).path;
                    uploadImageEntity.setImageUrl(url);
                    uploadImageEntity.setImagetype(imageTypes);
                    uploadImageEntity.setSelectedType("房型图");
                    uploadImageEntity.setIfDelate(true);
                    uploadImageEntity.setState(1);
                    for (CommunityImgVO item : data) {
                        if (item.getUrl() != null && item.getUrl().equals(uploadImageEntity.getImageUrl())) {
                            uploadImageEntity.setTypeImageId(item.getDocument_id());
                            break;
                        }
                    }
                    images.add(uploadImageEntity);
                    adapter.notifyDataSetChanged();
                    // 显示上传按钮
                    btUpload.setVisibility(View.VISIBLE);
                }
            };
            ImagePicker.withMulti(new ImagePickerDelegate()).setMaxCount(1).setColumnCount(4)
                    .mimeTypes(MimeType.ofImage()).setSelectMode(0).setPreview(false).setSinglePickImageOrVideoType(true).setLastImageList(null).setImageList(urlList)
                    .setShieldList(null).pick(AliyunUploadImageActivity.this, callback);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getResources().getString(R.string.tip));
        }
    }

    /**
     * Static accessors that let the upload chain reach a given activity's handler and baseUri.
     */
    public static Handler getHandler(AliyunUploadImageActivity activity) {
        return activity.handler;
    }

    public static String getBaseUri(AliyunUploadImageActivity activity) {
        return activity.baseUri2;
    }

    /**
     * Saves a copy through ImageUploader.saveScaledImage, passing the watermark settings and
     * imageWidth, then fetches upload parameters and uploads on a new thread. The copy is named
     * from a yyyyMMddHHmmss timestamp plus a random int, which may be negative, so names can
     * contain '-'. The synchronized lock covers only the copy, not the upload thread.
     */
    public synchronized void saveBitmapToFile(String selectImagePath, final int position) {
        final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Eall/upload/";
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Random random = new Random();
        random.nextInt();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);
        String filename = timeFormat.format(new Date());
        int ran = random.nextInt();
        String imagename = filename + ran + ".jpg";
        final String imagePath = imageDir + imagename;
        final File file = ImageUploader.saveScaledImage(
                selectImagePath, imagePath, waterBitmap, waterText, waterPosition, waterTime, imageWidth);
        loadingDialog.show();
        // The original selected path, not the copy's, goes out as file_name and comes back through
        // ResultEntity, which is how the handler finds the row again.
        final String finalPath = selectImagePath;
        new Thread() {
            @Override
            public void run() {
                super.run();
                uploadWithUri(AliyunUploadImageActivity.this, AliyunUploadImageActivity.getBaseUri(AliyunUploadImageActivity.this), finalPath, position, file);
            }
        }.start();
    }

    /**
     * Runs on the thread started by saveBitmapToFile and forwards to requestUploadParams.
     */
    public static void uploadWithUri(final AliyunUploadImageActivity activity, String uri, String path, final int position, File dataFile) {
        activity.requestUploadParams(uri, path, position, dataFile);
    }

    /**
     * Shows the dialog and asks for the community's pictures with the common version fields. A
     * failure dismisses it through showErrorToast, and the reply goes to successHandle.
     */
    private void requestCommunityPictures(String community_id, SuccessCallback successHandle) {
        loadingDialog.show();
        BaseRequest2 baseRequest2 = HttpClient.getInstance();

        FailureCallback failureCallback = (message -> showErrorToast(message));

        Map<String, String> requestParams = URLParams.getURLParams();
        requestParams.put("community_id", community_id);

        requestParams.put("b_v", urlManager2.getVersion());
        requestParams.put("b_p", "android");
        requestParams.put("udid", urlManager2.getUdId());
        requestParams.put("b_w", UrlManager.getScreenWidth(this) + "");

        try {
            baseRequest2.enqueue(4098,
                    urlManager2.getCommunityPictures(), requestParams,
                    successHandle, failureCallback,
                    this);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void showErrorToast(String message) {
        loadingDialog.dismiss();
        ToastUtil.toastLongMessage(message);
    }

    /**
     * First request of the two-step upload. It sends the postMap entries plus the token, the row's
     * type, the original path and the copy's size, and reads back the target uri and form fields
     * for uploadFile. A "{}" reply still reaches uploadFile, with a null url and no fields.
     */
    private void requestUploadParams(final String uri, final String path, final int position, final File dataFile) {
        BaseRequest2 baseRequest2 = HttpClient.getInstance();
        // 获取成功后的处理
        SuccessCallback successHandle = new SuccessCallback() {
            @Override
            public void success(final String result) {
                if (TextUtils2.isEmpty(result)) {
                    loadingDialog.dismiss();
                    return;
                }
                checkVersion(result);
                String url = null;
                Map<String, String> params = new HashMap<String, String>();
                // Expects data.uri and a data.param object of strings. Parse errors are logged
                // and reported, and the upload below does not run.
                if (!TextUtils2.isEmpty(result) && !result.equals("{}")) {
                    try {
                        JSONObject obj = new JSONObject(result).optJSONObject("data");
                        url = obj.optString("uri");
                        JSONObject paramObj = obj.optJSONObject("param");
                        Iterator<String> it = paramObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            params.put(key, paramObj.getString(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        DialogHelper.showMessage(AliyunUploadImageActivity.this, getResources().getString(R.string.tip));
                        return;
                    }
                }
                // 去上传图片
                uploadFileWithParams(AliyunUploadImageActivity.this, url, params, dataFile, path, position);
            }

            @Override
            public void success(final InputStream stream, long length) {
            }
        };
        // 获取失败后的处理
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(final String message) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(AliyunUploadImageActivity.this, getResources().getString(R.string.tip));
            }
        };


        // A size that cannot be read is sent as 0 instead of stopping the upload.
        long fileSize = 0;
        try {
            fileSize = ImageUploader.getFileLength(dataFile.getAbsolutePath());
        } catch (Exception e1) {
            fileSize = 0;
            e1.printStackTrace();
        }
        Map<String, String> requestParams = new HashMap<String, String>();
        Iterator<String> it = postMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            requestParams.put(key, postMap.get(key));
        }
        // These keys are put after the postMap copy, so they replace any postMap entries with the
        // same names.
        requestParams.put("token", token);
        requestParams.put("type", images.get(position).getType());
        requestParams.put("file_name", path);
        requestParams.put("file_size", fileSize + "");

        try {
            baseRequest2.enqueue(4098,
                    uri, requestParams,
                    successHandle, failureCallback,
                    this);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * Takes a raw Map and passes it on as Map<String, Object>; requestUploadParams fills it with
     * string values only.
     */
    public static void uploadFileWithParams(final AliyunUploadImageActivity activity, final String url, Map params, File file, final String path, final int position) {
        activity.uploadFile(url, params, file, path, position);
    }

    /**
     * Second request: posts the saved file with the returned fields to the returned uri.
     */
    private void uploadFile(final String uri, Map<String, Object> params, File file, final String imagePath, final int position) {
        try {
            final String imgPath = imagePath;
            // 请求成功后的处理
            HttpClient.getInstance().upload(AliyunUploadImageActivity.this, uri, params, file, new SuccessCallback() {
                @Override
                public void success(final InputStream stream, long length) {
                }

                @Override
                public void success(final String result) {
                    loadingDialog.dismiss();
                    // Empty responses and those failing ResponseHandler.handleResponse stop here,
                    // leaving the row and uploadStates unchanged.
                    if (TextUtils2.isEmpty(result)) {
                        return;
                    }
                    // 验证是否成功
                    if (!ResponseHandler.handleResponse(AliyunUploadImageActivity.this, result)) {
                        return;
                    }
                    // 通知解析结果
                    ResultEntity ent = new ResultEntity();
                    // The reply goes to handler as what 2 with the original path, so the row
                    // update runs on the main thread.
                    ent.setContent(result);
                    ent.setImagePath(imgPath);
                    ent.setPosition(position);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = ent;
                    getHandler(AliyunUploadImageActivity.this).sendMessage(msg);
                }
            }, new FailureCallback() {

                @Override
                public void fail(final String message) {
                    // An upload failure shows the message but sets no row state or slot.
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(AliyunUploadImageActivity.this, message);
                }
            }, "file");
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    /**
     * The cast to type variable T is unchecked and erased, so the original throwable is thrown
     * as-is with no throws clause needed at the call site. The RuntimeException return type only
     * lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
