/*
 * A screen for writing a text post, attaching images and submitting it. On create it binds the
 * views, sets up the title bar and submit button, requests the upload address and attaches a grid
 * adapter to the list of uploaded images. Images are picked from an album screen or taken with the
 * camera through a popup, and each resulting path is uploaded to that address. Each successful
 * upload reply goes to uploadHandler as message 2, which adds an entry and refreshes the grid.
 * Submit joins the uploaded urls and posts them with the text, and the screen closes on code 0.
 */
package com.dalmevio.mse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.adapter.FindReleaseAdapter;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.FindReleaseEntity;
import com.taizou.yfsaas.R;

import app.util2.CameraUtils;
import app.util2.DialogHelper;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.util2.UriUtils;
import app.detail.PhotoPopupWindow;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindReleaseActivity extends BaseActivity {
    @InjectView(R.id.et_content)
    public EditText etContent;
    @InjectView(R.id.gv_findrelease)
    public GridView gvFindrelease;
    @InjectView(R.id.ll_allcontainer)
    public LinearLayout llAllcontainer;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;

    private String logTag = FindReleaseActivity.class.getSimpleName();

    /**
     * onActivityResult handles REQUEST_PICK_IMAGE in two ways. With RESULT_OK it takes one path,
     * from the data URI or from CameraUtils. With RESULT_MULTI_IMAGES it reads a list of paths.
     * openAlbum sends RESULT_MULTI_IMAGES to the album as an extra.
     */
    public final static int REQUEST_PICK_IMAGE = 200, RESULT_MULTI_IMAGES = 202;
    public String cameraPath;
    /**
     * Uploaded images in upload order. It is handed to the adapter when the adapter is built, and
     * the upload handler adds to it before notifying the adapter. buildImageJson reads it at
     * submit time.
     */
    private List<FindReleaseEntity> imageEntities;
    /**
     * Rebuilt by buildImageJson just before each submit; it stays empty when nothing was uploaded.
     */
    private String imageJson="";
    /**
     * Image cap. Together with adapter.getCount() it sets how many images the album may still
     * return and whether the adapter's visible flag stays on.
     */
    private int maxImageCount = 9;
    /**
     * Upload endpoint, set only by a code 0 reply to requestUploadUri. uploadImage posts to it, so
     * it stays null until that reply arrives.
     */
    private String imageUri;
    public UrlManager urlManager5;

    public PhotoPopupWindow pickPopup;

    /**
     * Each of the two popup buttons starts its picker and then dismisses the popup. Any other id
     * is ignored.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    openAlbum();
                    pickPopup.dismiss();
                    break;
                case R.id.btn_take_photo:
                    openCamera();
                    pickPopup.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this call comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findrelease);
        // Fills the @InjectView fields. initSubmitView and every later view access depend on this
        // having run first.
        ButterKnife.inject(this);
        initTitleBar(getString(R.string.releasemsg));
        loadTokenPrefs();
        initSubmitView();
        // A Handler built without a looper uses the creating thread's looper, which is the main
        // thread in onCreate. The grid updates after an upload therefore run there. Only what 2,
        // which uploadImage's success callback sends, is handled.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    loadingDialog.dismiss();
                    String result = (String) msg.obj;
                    Log.i("结果:", "---------" + result);
                    JSONObject resultJson = null;
                    try {
                        if (!TextUtils2.isEmpty(result)) {
                            resultJson = new JSONObject(result);
                            int code = resultJson.optInt("code");
                            if (code == 0) {
                                String dataStr = resultJson.optString("data");
                                // Only a non-empty object literal is parsed for a desc to toast.
                                // An empty object, an array or any other shape is skipped.
                                if (!TextUtils2.isEmpty(dataStr) && !dataStr.equals("[]") && !dataStr.equals("{}") && dataStr.startsWith("{") && dataStr.endsWith("}")) {
                                    JSONObject json = new JSONObject(dataStr);
                                    String desc = json.optString("desc");
                                    if (!TextUtils2.isEmpty(desc)) {
                                        Toast.makeText(FindReleaseActivity.this, desc, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // optJSONObject gives null when data is missing or is not an
                                // object. In that case the reply adds no entry and the grid is
                                // left as it is.
                                JSONObject data = resultJson.optJSONObject("data");
                                if (data == null) return;
                                FindReleaseEntity singleEntity = new FindReleaseEntity();
                                singleEntity.setUrl(data.optString("url"));
                                singleEntity.setShow_url(data.optString("show_url"));
                                imageEntities.add(singleEntity);
                                // This is maxImageCount minus the adapter count plus one. A count
                                // of 10 gives 0 and turns visible off, and a count of 4 gives 6
                                // and keeps it on.
                                int showMaxCount = maxImageCount - adapter.getCount() + 1;
                                if (showMaxCount == 0) {
                                    adapter.visible = false;
                                } else {
                                    adapter.visible = true;
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A parsed reply with a non-zero code shows its desc instead of
                                // changing the list.
                                DialogHelper.showMessage(FindReleaseActivity.this, resultJson.optString("desc"));
                            }
                        } else {
                            DialogHelper.showMessage(FindReleaseActivity.this, result);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is shown as raw text.
                        DialogHelper.showMessage(FindReleaseActivity.this, result);
                        e.printStackTrace();
                    }

                }
            }
        };

    }

    private FindReleaseAdapter adapter;

    /**
     * The submit button is shown and wired first. The upload address request starts when the
     * screen opens, and the list is created before the adapter that receives it is set on the
     * grid.
     */
    private void initSubmitView() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.submit));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required and images are optional. With no uploads, buildImageJson leaves
                // imageJson empty and the post is sent without images.
                if (!TextUtils2.isEmpty(etContent.getText().toString())) {
                    buildImageJson();
                    submitFind(etContent.getText().toString(), imageJson);
                } else {
                    Toast.makeText(FindReleaseActivity.this, getString(R.string.inputContent), Toast.LENGTH_SHORT).show();
                }
            }
        });
        urlManager5 = new UrlManager(this);
        pickPopup = new PhotoPopupWindow(FindReleaseActivity.this, popupClickListener, false);
        requestUploadUri();
        imageEntities = new ArrayList<>();
        adapter = new FindReleaseAdapter(FindReleaseActivity.this, imageEntities);
        gvFindrelease.setAdapter(adapter);
    }

    /**
     * Posts the text and the comma-joined image urls to foundSave() along with the shared URL
     * params. The loading dialog opens before enqueue and is closed by whichever callback runs, or
     * in the catch if enqueue throws.
     */
    private void submitFind(String content, String image_json) {
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String content) {
                loadingDialog.dismiss();
                if (content == null) {
                    return;
                }
                checkVersion(content);
                if (ResponseHandler.handleResponse(FindReleaseActivity.this, content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.optInt("code") == 0) {
                            // Sets the static FindActivity.needRefresh flag before this screen
                            // closes, and only on code 0.
                            FindActivity.needRefresh = true;
                            finish();
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(FindReleaseActivity.this, content);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void success(InputStream content, long fileSize) {

            }
        };
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String type) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(FindReleaseActivity.this, type);
            }
        };
        loadingDialog.show();
        urlManager5 = new UrlManager(this);
        HashMap<String, String> params = URLParams.getURLParams(); // with the token, as the feed's other requests send it
        params.put("content", content);
        params.put("image_json",image_json);
        try {
            client.enqueue(4098, urlManager5.foundSave(), params, successCallback, failureCallback, this);
            Log.i(logTag, urlManager5.foundSave() + "&content=" + content + "&image_json="+image_json);
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    public Handler uploadHandler;

    /**
     * 上传文件的url
     */
    private void requestUploadUri() {
        // Fetches the address that uploadImage posts images to and stores it in imageUri. The
        // request carries only the shared URL params.
        BaseRequest2 client = HttpClient.getInstance();
        SuccessCallback successCallback = new SuccessCallback() {
            @Override
            public void success(String content) {
                loadingDialog.dismiss();
                if (content == null) {
                    return;
                }
                checkVersion(content);
                if (ResponseHandler.handleResponse(FindReleaseActivity.this, content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.optInt("code") == 0) {
                            JSONObject data = json.optJSONObject("data");
                            // optString returns an empty string, not null, when the data object
                            // has no uri key.
                            imageUri = data.optString("uri");
                        }
                    } catch (JSONException e) {
                        DialogHelper.showMessage(FindReleaseActivity.this, content);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void success(InputStream content, long fileSize) {

            }
        };
        FailureCallback failureCallback = new FailureCallback() {
            @Override
            public void fail(String type) {
                loadingDialog.dismiss();
                DialogHelper.showMessage(FindReleaseActivity.this, type);
            }
        };
        loadingDialog.show();
        urlManager5 = new UrlManager(this);
        try {
            client.enqueue(4098, urlManager5.getUploadImageUri(), URLParams.getURLParams(), successCallback, failureCallback, this);
            Log.i(logTag, urlManager5.getUploadImageUri());
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    private void openAlbum() {
        // Uses the same formula as the upload handler to tell the album how many images it may
        // return. With 4 items this passes "6", sent as a string extra.
        int showCount = maxImageCount - adapter.getCount() + 1;
        Intent intent = new Intent(FindReleaseActivity.this, AlbumsActivity.class);
        intent.putExtra("num", "" + showCount);
        intent.putExtra("album", RESULT_MULTI_IMAGES);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void openCamera() {
        // The path of the captured photo is read back through CameraUtils.getPhotoPath() in
        // onActivityResult.
        CameraUtils.takePhoto(FindReleaseActivity.this);
    }

    /**
     * Joins each url with commas and adds no trailing comma. The urls a, b and c give "a,b,c", one
     * url gives just that url, and a null or empty list gives "".
     */
    private void buildImageJson() {
        if(imageEntities!=null&&imageEntities.size()>0) {
            imageJson = "";
            for (int i = 0; i < imageEntities.size(); i++) {
                if (i == imageEntities.size() - 1) {
                    imageJson = imageJson + imageEntities.get(i).getUrl();
                } else {
                    imageJson = imageJson + imageEntities.get(i).getUrl() + ",";
                }
            }
        }else{
            imageJson = "";
        }
    }

    /**
     * Sends one file under the field name image_file to imageUri with the token. A reply that
     * passes ResponseHandler is forwarded as message 2, so the list and the grid change only on
     * the handler's thread. A failure only shows a dialog.
     */
    public void uploadImage(String imagePath) {
        final File file = new File(imagePath);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        try {
            HttpClient.getInstance().upload(FindReleaseActivity.this, imageUri, params, file, new SuccessCallback() {
                @Override
                public void success(String content) {
                    loadingDialog.dismiss();
                    if (TextUtils2.isEmpty(content)) {
                        return;
                    }
                    if (ResponseHandler.handleResponse(FindReleaseActivity.this, content)) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = content;
                        uploadHandler.sendMessage(msg);
                    }
                }

                @Override
                public void success(InputStream content, long fileSize) {

                }
            }, new FailureCallback() {
                @Override
                public void fail(String type) {
                    loadingDialog.dismiss();
                    DialogHelper.showMessage(FindReleaseActivity.this, type);
                }
            }, "image_file");
        } catch (NetworkException e) {
            loadingDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.tip));
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read on every result, but used only when a REQUEST_PICK_IMAGE RESULT_OK result has no
        // data URI.
        cameraPath = CameraUtils.getPhotoPath();
        String picPath;
        if (requestCode == REQUEST_PICK_IMAGE
                && resultCode == Activity.RESULT_OK) {
            // A data URI is resolved to a file path. Without one, the photo path saved by
            // CameraUtils is uploaded instead.
            if (data != null && data.getData() != null)
                picPath = UriUtils.getPath(this, data.getData());
            else
                picPath = cameraPath;
            loadingDialog.setMessage("正在上传1张图片");
            uploadImage(picPath);
        } else if (requestCode == REQUEST_PICK_IMAGE
                && resultCode == RESULT_MULTI_IMAGES) {
            // uploadImage is called once for each selected path in this loop. The dialog message
            // is set again before each call, naming the position and the total, for example 2 of
            // 3.
            List list = data.getStringArrayListExtra("selectedimages");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    loadingDialog.setMessage("正在上传第" + (i + 1) + "张图片,共" + list.size() + "张");
                    uploadImage((String) list.get(i));
                }
            }
        }
    }

    /**
     * Shows the picker centered over the whole layout and dims the window to 0.9 alpha. The
     * dismiss listener restores full alpha, so dismissing through either popup button also undoes
     * the dimming.
     */
    public void showPopupWindow() {
        pickPopup.showAtLocation(llAllcontainer, Gravity.CENTER, 0, 0);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
        pickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
