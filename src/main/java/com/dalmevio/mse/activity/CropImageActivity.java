/*
 * Lets the user crop a picture whose path arrives in the launch intent, then saves the crop to
 * external storage and returns that path to the caller. onCreate computes a timestamped output
 * path once. The confirm button then clips the image, and saveBitmap writes it and reports back
 * through SaveCallback. Only on success does the activity finish with the path as its result.
 */
package com.dalmevio.mse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.view.ClipImageLayout;
import com.taizou.yfsaas.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CropImageActivity extends BaseActivity {

	@InjectView(R.id.clipImageLayout)
	public ClipImageLayout clipImageLayout;

	@InjectView(R.id.ll_back)
	public LinearLayout llBack;
	@InjectView(R.id.iv_right)
	public ImageView ivRight;
	@InjectView(R.id.tv_right)
	public TextView tvRight;
	@InjectView(R.id.ll_right)
	public LinearLayout llRight;
	@InjectView(R.id.tv_title)
	public TextView tvTitle;
	@InjectView(R.id.tv_line)
	public TextView tvLine;
	@InjectView(R.id.rl_topcontainer)
	public RelativeLayout rlTopcontainer;
	@InjectView(R.id.ll_top)
	public LinearLayout llTop;
	private String logTag = CropImageActivity.class.getSimpleName();
	private String croppedPath;
	private String imagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		ButterKnife.inject(this);
		initTitleBar("图片裁剪");
		// The path comes from the "imagepath" extra, and the clip view loads the image from it.
		imagePath = getIntent().getStringExtra("imagepath");
		clipImageLayout.setImageView(imagePath);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(getResources().getString(R.string.confirm));

		// 按当前时间产生文件名及保存路径
		final String dirPath= Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Eallupload";
		// The output folder is created on first use; the return value of mkdirs is not checked.
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Gives a 14-digit local timestamp at second resolution, so the file is named like
		// fourteen digits plus ".jpg".
		SimpleDateFormat fileSdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		final String fileName ="/"+ fileSdf.format(new Date()) + ".jpg";
		// Fixed when the screen is created, so every confirm in this instance writes to the same
		// file.
		croppedPath=dirPath+fileName;

		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = clipImageLayout.clip();
				// When clip yields null, nothing is saved and the screen stays open.
				if (bitmap != null) {
					saveBitmap(bitmap, dirPath, fileName,
							new SaveCallback() {
								@Override
								public void onSaved() {
								Intent output=new Intent();
									output.putExtra("croppath",croppedPath);
									// Hands the saved path back under "croppath" with result code
									// 221, which the caller has to check for.
									setResult(221,output);
									CropImageActivity.this.finish();
								}

								@Override
								public void onSaveFailed() {

								}
							});
				}
			}
		});
	}


	/**
	 * 将图片以PNG格式保存到指定目录下的文件
	 */
	public void saveBitmap(Bitmap bitmap, String dirPath, String fileName,
						   SaveCallback callback) {
		Log.e(logTag, "保存图片");
		// fileName begins with "/", and File(dir, child) still resolves it inside dirPath.
		File file = new File(dirPath, fileName);
		// Deletes any earlier file at that path, so a repeated confirm replaces the previous crop.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Encodes as PNG whatever the file extension is; the quality argument 100 does not
			// change lossless PNG output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.i(logTag, "已经保存");
			callback.onSaved();
		} catch (FileNotFoundException e) {
			callback.onSaveFailed();
			e.printStackTrace();
		} catch (IOException e) {
			// The stream may already be open when writing or flushing fails, so it is closed
			// quietly before the failure is reported.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			callback.onSaveFailed();
			e.printStackTrace();
		}
	}

	/**
	 * Tells the caller whether saveBitmap wrote the file; exactly one of the two methods runs on
	 * each call.
	 */
	public interface SaveCallback {
		void onSaved();

		void onSaveFailed();
	}
}
