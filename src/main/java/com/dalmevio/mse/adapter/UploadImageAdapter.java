/*
 * Backs a list of images waiting to be uploaded, where each row shows a thumbnail, its image type
 * and its upload state, and deletable rows offer delete and retry. A retry saves a copy of the
 * image to external storage and posts it with the settings given to the constructor. A successful
 * reply goes to the handler, which finds the row again by image path, marks it uploaded or
 * deletable again, and keeps the activity's uploadStates array in step with the rows. Once every
 * row is uploaded, the handler finishes the activity if the back index is positive.
 */
package com.dalmevio.mse.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.activity.ImageTypeSelectActivity;
import com.dalmevio.mse.activity.UploadImageActivity;
import com.dalmevio.mse.entity.ResultEntity;
import com.dalmevio.mse.entity.UploadImageEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.adapter.SpinnerAdapter;
import app.detail.SpinnerPopupWindow;
import app.util2.UriUtils;
import ui.dimension.DimensionKt;
import app.util2.DialogHelper;
import app.util2.ImageUploader;
import app.util2.ResponseHandler;
import app.file.TextUtils2;
import app.util.ToastUtils;
import app.net.error.NetworkException;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import app.util2.CommonUtils;

public class UploadImageAdapter extends BaseAdapter implements SpinnerAdapter.OnItemSelectListener {

	/**
	 * The caller's own list, not a copy: deletes remove rows from it, replies replace rows in
	 * place, and its indexes are the indexes of uploadStates.
	 */
	private List<UploadImageEntity> entities;
	private UploadImageActivity activity;
	/**
	 * secret and appKey go only to saveScaledImage, while token is sent as a form field with each
	 * upload.
	 */
	private String userId, secret, appKey, token, uploadDir;
	private Map<String, String> extraParams;
	private int quality;
	private String endpoint;
	private Bitmap watermark;
	private String defaultType, serverTag;
	private double compressRatio;
	
	public UploadImageAdapter(UploadImageActivity activity,
							  List<UploadImageEntity> entities,
							  String endpoint,
							  Map<String, String> extraParams,
							  String userId,
							  String secret,
							  String appKey,
							  int quality,
							  String defaultType,
							  String token,
							  double compressRatio,
							  Bitmap watermark) {
		this.activity = activity;
		this.entities = entities;
		this.endpoint = endpoint;
		this.extraParams = extraParams;
		this.userId = userId;
		this.secret = secret;
		this.appKey = appKey;
		this.quality = quality;
		this.defaultType = defaultType;
		this.token = token;
		this.compressRatio = compressRatio;
		this.watermark = watermark;
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate only when there is no recycled row; a reused row keeps its ViewHolder in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_uploadimage, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!TextUtils2.isEmpty(entities.get(position).getImagepath())){
			Bitmap bitmap = UriUtils.decodeBitmap(entities.get(position).getImagepath(), 100, 100);
			holder.ivImage.setImageBitmap(bitmap);
		}
		// State 0 waits, 1 is uploaded and 2 failed; the retry button is greyed for 0 and 1 and
		// uses the main colour for 2.
		if(entities.get(position).getState()==1){
			holder.tvProgressbar.setText(activity.getString(R.string.uploadsuccess));
			holder.btAgain.setBackgroundResource(R.color.lineColor);
			holder.tvProgressbar.setBackgroundResource(R.color.main_color);
		}else if(entities.get(position).getState()==2){
			holder.btAgain.setBackgroundResource(R.color.main_color);
			holder.tvProgressbar.setText(activity.getString(R.string.uploadfailed));
			holder.tvProgressbar.setBackgroundResource(R.color.red);
		}else if(entities.get(position).getState()==0){
			holder.tvProgressbar.setText(activity.getString(R.string.waitupload));
			holder.btAgain.setBackgroundResource(R.color.lineColor);
		}
		// Rows that are not deletable hide the delete icon and drop both listeners, so a recycled
		// view cannot act for the row it showed before.
		if (entities.get(position).isIfDelate()) {
			holder.btAgain.setBackgroundResource(R.color.main_color);
			holder.ivDelete.setVisibility(View.VISIBLE);
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entities.remove(position);
					notifyDataSetChanged();
					// With no rows left, the activity's upload button is hidden.
					if(entities.size()==0){
						activity.hideUploadButton();
					}
				}
			});
			final ViewHolder selectedHolder = holder;
			holder.btAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type is read from the label on screen, so the placeholder text counts as
					// no type and blocks the upload with a toast.
					final String selectedType = selectedHolder.tvSelected.getText().toString();
					if (TextUtils2.isEmpty(selectedType) || selectedType.equals(
							"请输入图片类型")) {
						Toast.makeText(activity,
								activity.getString(R.string.imagetypeEmpty), Toast.LENGTH_SHORT)
								.show();
					} else {
						// uploadStates is rebuilt on each retry: rows in states 1, 2, 0 give 1, 0,
						// 0, so only uploaded rows count toward finishing.
						activity.uploadStates =  new int[entities.size()];
						for(int i=0; i<entities.size(); i++){
							if(entities.get(i).getState()==1){
								activity.uploadStates[i] = 1;
							}else{
								activity.uploadStates[i] = 0;
							}
						}
						String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/Vanke/upload/";
						File dir = new File(dirPath);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						Random random = new Random();
						random.nextInt();
						SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
						Date date = new Date();
						// A timestamp to the second plus a random int keeps two retries in the
						// same second apart; a negative int puts a minus sign after the timestamp.
						String picName = df.format(date) + random.nextInt() + ".jpg";
						String uploadfile = dirPath + picName;
						// The copy made with the watermark and compression settings is what gets
						// sent, and the original path goes along so the reply can find its row.
						File file = ImageUploader.saveScaledImage(
								entities.get(position).getImagepath(),
								uploadfile,
								watermark,
								secret,
								appKey,
								compressRatio,
								quality);
						uploadFile(entities.get(position).getImagepath(), position, selectedType,
								file);
					}
				}
			});
		} else {
			holder.ivDelete.setVisibility(View.GONE);
			holder.ivDelete.setOnClickListener(null);
			holder.btAgain.setOnClickListener(null);
		}
		// A type chosen for the row wins, then defaultType, then the placeholder that the retry
		// check rejects.
		if(!TextUtils2.isEmpty(entities.get(position).getSelectedType())){
			holder.tvSelected.setText(entities.get(position).getSelectedType());
		}else{
			if(!TextUtils2.isEmpty(defaultType)){
				holder.tvSelected.setText(defaultType);
			}else{
				holder.tvSelected.setText("请输入图片类型");
			}
		}
		holder.tvSelected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker gets this row's type list and its position as a String, and returns
				// under request code Global.INTENT_SEND.
				Intent intent = new Intent(activity, ImageTypeSelectActivity.class);
				intent.putExtra("imagetypes", (Serializable)entities.get(position).getImagetype());
				intent.putExtra("position", position + "");
				activity.startActivityForResult(intent, Global.INTENT_SEND);
			}
		});
		return convertView;
	}
	/**
	 * Right-aligns a popup to the screen and places it below anchorView if it fits there,
	 * otherwise above. Example: screen height 1920, anchor at y 1700 and 100 tall, window 300
	 * tall: 1920 - 1700 - 100 = 120 < 300, so y = 1700 - 300 = 1400.
	 */
	private static int[] calcPopupPosition(View anchorView, View contentView) {
		int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高度和宽度
        int screenHeight = CommonUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = CommonUtils.getScreenWidth(anchorView.getContext());
        contentView.measure(0, 0); // 这句很重要
        // 计算contentView的高宽
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // 判断屏幕剩余空间是否够放下弹出框：screenHeight - (anchorLoc[1] +
        // anchorHeight) < windowHeight
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {// 弹出
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {// 展开
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
		return windowPos;
	}
	/**
	 * Shows a SpinnerPopupWindow under tvSelected, as wide as it, built from this row's types and
	 * the rows; choices come back through onItemSelected.
	 */
	private void showTypePopup(TextView tvSelected, int position, View v){
		SpinnerPopupWindow typePopup = new SpinnerPopupWindow(
				activity, tvSelected, entities.get(position).getImagetype(), position, entities);
		typePopup.updateOptions(entities.get(position).getImagetype(), 0);
		typePopup.setOnSelectListener(this);
		typePopup.setWidth(tvSelected.getWidth());
		typePopup.showAsDropDown(tvSelected);//显示在正下方
	}
	/**
	 * Sends file under the name image_file with token and type as fields. extraParams are copied
	 * after these, so an extra key named token or type replaces them. imagepath and position only
	 * build the reply's ResultEntity.
	 */
	private void uploadFile(final String imagepath,final int position,String type, File file){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		if(extraParams!=null && extraParams.size()>0){
			for(String key : extraParams.keySet()){
				params.put(key, extraParams.get(key));
			}
		}
		try {
			HttpClient.getInstance().upload(activity, endpoint,
					params, file, new SuccessCallback() {
						
						@Override
						public void success(String content) {
							// Empty responses and responses ResponseHandler rejects post nothing.
							// The row and uploadStates stay unchanged.
							if(TextUtils2.isEmpty(content)){
								return;
							}
							// Only replies that ResponseHandler accepts reach the handler, as what
							// 1.
							if(ResponseHandler.handleResponse(activity, content)){
								ResultEntity entity = new ResultEntity();
								entity.setContent(content);
								entity.setImagePath(imagepath);
								entity.setPosition(position);
								Log.i(position + "-------", entity.toString());
								Message message = new Message();
								message.what = 1;
								message.obj = entity;
								handler.sendMessage(message);
							}
						}

						@Override
						public void success(InputStream input, long size) {
						}
					}, new FailureCallback() {

						@Override
						public void fail(String content) {
							DialogHelper.showMessage(activity, content);
						}
					}, "image_file");
		} catch (NetworkException e) {
			ToastUtils.show(activity.getResources().getString(R.string.tip));
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs on the thread that created the adapter, where rows and views are changed; what 0 shows
	 * a network-error toast and what 1 carries a ResultEntity.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(activity, activity.getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				ResultEntity entity = (ResultEntity)msg.obj;
				String content = entity.getContent();
				String path = entity.getImagePath();
				int row = rowOfPath(entities, path);
				if (row < 0) {
					break;
				}
				// statesOf resizes uploadStates if rows were added or removed, so row is a valid
				// index below.
				activity.uploadStates = statesOf(entities, activity.uploadStates);
				final JSONObject object ;
				try {
					if(!TextUtils2.isEmpty(content)){
						object = new JSONObject(content);
						// code 0 means success: an optional desc in a data object is shown as a
						// toast, and the row is replaced by one in state 1 with no delete or
						// retry.
						if(object.optInt("code") == 0){
							String data = object.optString("data");
							// data is parsed only when it looks like a non-empty JSON object;
							// arrays, empty objects and plain strings skip the toast.
							if(!TextUtils2.isEmpty(data) && !data.equals("[]") && !data.equals("{}") && data.startsWith("{") && data.endsWith("}")){
								JSONObject objectData = new JSONObject(data);
								String desc = objectData.optString("desc");
								if(!TextUtils2.isEmpty(desc)){
									Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
								}
							}
							// Only the path and type list carry over to the new entity, so the
							// label falls back to defaultType or the placeholder.
							UploadImageEntity imageEntity = new UploadImageEntity();
							imageEntity.setImagepath(path);
							imageEntity.setImagetype(entities.get(row).getImagetype());
							imageEntity.setIfDelate(false);
							imageEntity.setState(1);
							entities.set(row, imageEntity);
							notifyDataSetChanged();
							activity.uploadStates[row] = 1;
						}else{
							activity.uploadStates[row] = 0;
							Toast.makeText(activity, object.optString("desc"), Toast.LENGTH_SHORT).show();
							UploadImageEntity imageEntity = new UploadImageEntity();
							imageEntity.setImagepath(path);
							imageEntity.setImagetype(entities.get(row).getImagetype());
							imageEntity.setIfDelate(true);
							entities.set(row, imageEntity);
							notifyDataSetChanged();
						}
					}else{
						activity.uploadStates[row] = 0;
						UploadImageEntity imageEntity = new UploadImageEntity();
						imageEntity.setImagepath(path);
						imageEntity.setImagetype(entities.get(row).getImagetype());
						imageEntity.setIfDelate(true);
						entities.set(row, imageEntity);
						notifyDataSetChanged();
					}
					// When every state is 1, the global back index and refresh flag are set, and
					// the activity finishes only if that index is positive.
					if(activity.isAllUploaded(activity.uploadStates)){
						Global.Back_Index = activity.backIndex;
						Global.Back_refresh = true;
						if(Global.Back_Index>0){
							activity.finish();
						}
					}
				} catch (JSONException e) {
					DialogHelper.showMessage(activity, content);
				}
				break;

			}
		}

	};
	public static class ViewHolder {

		@InjectView(R.id.iv_image)
		public ImageView ivImage;
		@InjectView(R.id.iv_delete)
		public ImageView ivDelete;
		@InjectView(R.id.tv_selected)
		public TextView tvSelected;
		@InjectView(R.id.bt_again)
		public Button btAgain;
		@InjectView(R.id.tv_progressbar)
		public TextView tvProgressbar;

		public ViewHolder(View contentView) {
			ButterKnife.inject(this, contentView);
		}
	}
	@Override
	public void onItemSelected(int position) {
		
	}

	/**
	 * The row of the image with this path, or -1 once that row is gone. An upload's reply finds its
	 * row by path, since rows may have been removed while the upload was in flight.
	 */
	public static int rowOfPath(List<UploadImageEntity> rows, String path) {
		for (int i = 0; i < rows.size(); i++) {
			// A null path matches no row, and the first match wins; with rows a, b, c and b
			// deleted, c is found at row 1.
			if (path != null && path.equals(rows.get(i).getImagepath())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The upload states as they are, or rebuilt from the rows (1 for an uploaded row) when rows
	 * were added or removed since they were built.
	 */
	public static int[] statesOf(List<UploadImageEntity> rows, int[] states) {
		// Only the length is checked; with 3 rows and states of length 2, a new array of 3 is
		// built from the rows' own states.
		if (states.length == rows.size()) {
			return states;
		}
		int[] rebuilt = new int[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			rebuilt[i] = rows.get(i).getState() == 1 ? 1 : 0;
		}
		return rebuilt;
	}
}
