/*
 * Lets the user draw a signature, saves it as a PNG in the external-storage upload folder and
 * uploads it with fields taken from the intent's ActionEntity. onCreate reads the base URI and
 * token from the "token" preferences, then init wires the three buttons and resets the canvas.
 * Submit builds the form from the entity's uri_param JSON, the token and, when the entity asks for
 * it, the stored location. uploadSignature then sends the file and the form. A reply with code 0
 * and non-empty data shows its desc and runs its action.
 */
package com.dalmevio.mse.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.entity.ActionEntity;
import com.dalmevio.mse.entity.ParamEntity;
import com.dalmevio.mse.module.Global;
import com.dalmevio.mse.view.SignNameView;
import com.taizou.yfsaas.R;

import app.decoration.dialog.LoadingDialog;
import app.util2.ActionHandler;
import app.util2.DialogHelper;
import app.util2.EntityJsonParser;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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

public class SignNameActivity extends BaseActivity implements View.OnClickListener {
	public SharedPreferences sharedPreferences;
	/**
	 * Both are read from preferences and default to the empty string. An empty token4 stops submit
	 * before the upload.
	 */
	private String baseUri4;
	private String token4;
	private Map<String, String> params;
	private String imagePath;
	public LoadingDialog loadingDialog3;

	private String tag = "SignNameActivity";
	/**
	 * Computed once when the activity is built. It ends in a slash, so a file name can be appended
	 * directly.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Eall/upload/";// 照片保存路径
	public ActionEntity actionEntity;
	@InjectView(R.id.signnameview)
	public SignNameView signnameview;
	@InjectView(R.id.tv_submit)
	public TextView tvSubmit;
	@InjectView(R.id.tv_repaint)
	public TextView tvRepaint;
	@InjectView(R.id.tv_back)
	public TextView tvBack;

	/**
	 * Overrides the base version to fill the local baseUri4 and token4 from the private "token"
	 * preferences file.
	 */
	@Override
	public void loadTokenPrefs() {
		sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
		baseUri4 = sharedPreferences.getString("baseuri", "");
		token4 = sharedPreferences.getString("token", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so these calls come ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signname);
		ButterKnife.inject(this);
		loadTokenPrefs();
		init();
	}

	/**
	 * The file is sent under the form field "image_file" alongside the map entries. loadingDialog3
	 * must already exist, which init ensures.
	 */
	private void uploadSignature(String url, Map<String, Object> map, File file) {
		loadingDialog3.show();
		try {
			BaseRequest2 request = HttpClient.getInstance();
			SuccessCallback successCallback = new SuccessCallback() {

				@Override
				public void success(InputStream response, long length) {
					if (loadingDialog3.isShowing()) {
						loadingDialog3.dismiss();
					}
				}

				@Override
				public void success(String response) {
					if (loadingDialog3.isShowing()) {
						loadingDialog3.dismiss();
					}
					if (TextUtils2.isEmpty(response)) {
						return;
					}
					Log.i("返回值：-------------", response);
					// The rest of the handling runs only when handleResponse returns true for this
					// reply.
					boolean isLogin = ResponseHandler.handleResponse(
							SignNameActivity.this, response);
					if (isLogin) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							// optInt yields 0 when code is absent, so such replies are also
							// treated as success. Data that is empty, "[]" or "{}" ends the
							// handling with no message.
							if (object.optInt("code") == 0) {
								String content = object.optString("data");
								if (!TextUtils2.isEmpty(content)
										&& !content.equals("[]")
										&& !content.equals("{}")) {
									String desc = object.optJSONObject("data")
											.optString("desc");
									if (!TextUtils2.isEmpty(desc)) {
										Toast.makeText(SignNameActivity.this,
												desc, Toast.LENGTH_SHORT)
												.show();
									}

									ActionEntity actionEntity = new ActionEntity();
									actionEntity = EntityJsonParser
											.parseAction(object
													.optJSONObject("data")
													.optJSONObject("action"));
									new ActionHandler(SignNameActivity.this,
											actionEntity, null, null, null,
											null).performAction();
								}
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed is shown to the user as it arrived.
							DialogHelper.showMessage(SignNameActivity.this, response);
							e.printStackTrace();
						}

					}
				}
			};
			FailureCallback failureCallback = new FailureCallback() {

				@Override
				public void fail(String response) {
					if (loadingDialog3.isShowing()) {
						loadingDialog3.dismiss();
					}
					DialogHelper.showMessage(SignNameActivity.this, response);
				}
			};
			request.uploadFile(SignNameActivity.this, url, map, file,
					successCallback, failureCallback, "image_file");
		} catch (NetworkException e) {
			// On this path the dialog is closed here too, and a generic tip is shown.
			loadingDialog3.dismiss();
			ToastUtils.show(getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}

	private void init() {
		actionEntity = (ActionEntity) getIntent().getSerializableExtra(
				"action");
		tvBack.setOnClickListener(this);
		tvRepaint.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		signnameview.setBackColor(Color.WHITE);
		signnameview.setPaintWidth(20);
		signnameview.setPenColor(Color.BLACK);
		signnameview.clear();
		imagePath = "";
		loadingDialog3 = new LoadingDialog(SignNameActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_repaint:
			signnameview.clear();

			break;
		case R.id.tv_submit:
			// getTouched gates submit, so an untouched canvas only shows the nosignname toast.
			if (signnameview.getTouched()) {
				try {
					// The file name is the current time to the second, as fourteen digits,
					// followed by .png. Two submits in the same second produce the same name.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.CHINA);
					String signFileName = sdf.format(new Date()) + ".png";
					File file = new File(saveDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					imagePath = saveDir + signFileName;
					File signnameFile = signnameview.save(imagePath, true, 10);

					// The image is already saved at this point, so an empty token leaves the file
					// on disk without uploading it.
					if (TextUtils2.isEmpty(token4)) {
						return;
					}
					if (actionEntity != null) {
						params = new HashMap<String, String>();
						List<ParamEntity> entities = new ArrayList<ParamEntity>();
						// An empty or "{}" uri_param adds no extra fields. Otherwise each
						// top-level key becomes a string field, e.g. {"id":5} gives id=5. If
						// parsing fails partway, the pairs read before the failure are still kept.
						if (TextUtils2.isEmpty(actionEntity.getUri_param())
								|| actionEntity.getUri_param().equals("{}")) {
							params = null;

						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										actionEntity.getUri_param());
								for (Iterator it = jsonObject.keys(); it
										.hasNext();) {
									ParamEntity paramEntity = new ParamEntity();
									String key = (String) it.next();
									String value = jsonObject.getString(key);
									paramEntity.setKey(key);
									paramEntity.setValue(value);
									entities.add(paramEntity);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							for (int i = 0; i < entities.size(); i++) {
								params.put(entities.get(i).getKey(), entities
										.get(i).getValue());
							}

						}
						String http = "";
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if (params != null) {
							for (String key : params.keySet()) {
								hashMap.put(key, params.get(key));
								// An "http" entry is sent as a field and is also used as the URL
								// prefix in place of baseUri4.
								if (key.equals("http")) {
									http = params.get(key);
								}
							}
						}
						// The token is put after the uri_param fields, so it overrides any token
						// key among them.
						hashMap.put("token", token4);
						if (actionEntity.isLocation()) {
							// Location fields are added only when both coordinates are non-empty.
							// The address is then sent as it is.
							if (!TextUtils2.isEmpty(Global.Longitude)
									&& !TextUtils2.isEmpty(Global.Latitude)) {
								hashMap.put("longitude", Global.Longitude);
								hashMap.put("latitude", Global.Latitude);
								hashMap.put("address", Global.Address);
							}
						}
						String urls;
						if (!TextUtils2.isEmpty(http)) {
							urls = http + actionEntity.getUri();

						} else {
							urls = baseUri4 + actionEntity.getUri();
						}
						uploadSignature(urls, hashMap, signnameFile);
					}

				} catch (IOException e) {
					// Any IOException in this block ends submit with the uploadfailed toast, and
					// nothing is sent.
					ToastUtils.show(getResources().getString(R.string.uploadfailed));
					e.printStackTrace();
				}
			}

			else {
				Toast.makeText(this, getResources().getString(R.string.nosignname),
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

}
