/*
 * Generates QR code bitmaps and shows saved QR image files in an ImageView. saveQrCode picks a
 * file path and starts a thread running SaveQrRunnable, which writes the file. On success,
 * NotifyThread sends the path to this loader's Handler, and handleMessage decodes the file into
 * the ImageView. createQrBitmap is a separate static helper that builds the code in memory and
 * blends an optional logo into its centre.
 */
package app.form.upimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.Hashtable;

/**
 * 二维码图片加载器
 */
public class QrCodeImageLoader {

	private Handler handler;

	public QrCodeImageLoader(final ImageView imageView) {
		// The Handler is bound to the Looper of the thread that constructs the loader. Build the
		// loader on the UI thread so handleMessage may touch the ImageView.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// If decoding fails the bitmap is null, and the ImageView is cleared.
					Bitmap qrBitmap = BitmapFactory.decodeFile(msg.obj.toString());
					imageView.setImageBitmap(qrBitmap);
				}
			}
		};
	}

	/**
	 * Static accessor that NotifyThread uses, since the handler field is private.
	 */
	public static Handler getHandler(QrCodeImageLoader loader) {
		return loader.handler;
	}

	/**
	 * 生成二维码Bitmap
	 * 
	 * @param content
	 *            二维码内容
	 * @param widthPix
	 *            图片宽度
	 * @param heightPix
	 *            图片高度
	 * @param logoBm
	 *            二维码中心的Logo图标（可以为null）
	 * @return 二维码图片，内容为空或编码失败时为null
	 */
	public static Bitmap createQrBitmap(String content, int widthPix, int heightPix, Bitmap logoBm) {

		if (TextUtils.isEmpty(content))
			return null;

		// Logo左上角位置
		int x = widthPix / 2;
		int y = heightPix / 2;
		Bitmap bitmap = null;

		// Without a logo these stay 0, so the logo-region test in the pixel loop never matches.
		int logoWidthPx = 0;
		int logoHeightPx = 0;

		if (logoBm != null) {
			Matrix m = new Matrix();
			// The logo is scaled to fit within a fifth of the code on each axis, keeping its
			// aspect ratio. For example, a 200x100 logo on a 500x500 code gives sx 0.5, sy 1.0 and
			// scale 0.5. The logo becomes 100x50 and is drawn at x 200, y 225.
			float sx = (float) 1 * widthPix / 5 / logoBm.getWidth();
			float sy = (float) 1 * heightPix / 5 / logoBm.getHeight();
			float scale = Math.min(sx, sy);
			m.postScale(scale, scale);// 按比例缩放
			// 将logo图片按martix设置的信息缩放
			bitmap = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, true);

			logoWidthPx = bitmap.getWidth();
			logoHeightPx = bitmap.getHeight();

			x = (widthPix - logoWidthPx) / 2;
			y = (heightPix - logoHeightPx) / 2;
		}

		// 配置参数
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// Level H error correction tolerates the most damage, which keeps the code readable with
		// the centre covered. Margin 0 drops the blank border ZXing adds by default.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// 容错级别
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 设置空白边距的宽度
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
			// Pixels are stored row by row, so column j of row i sits at index i * widthPix + j.
			int[] pixels = new int[widthPix * heightPix];
			// 两个for循环逐行逐列生成图片的像素
			for (int i = 0; i < heightPix; i++) {
				for (int j = 0; j < widthPix; j++) {
					// Logo所在区域
					if (j >= x && j < x + logoWidthPx && i >= y && i < y + logoHeightPx) {
						// Logo pixels are copied as they are, except fully transparent ones (value
						// 0), which take the QR module's color instead. -16777216 equals
						// 0xff000000, which is opaque black.
						int pixel = bitmap.getPixel(j - x, i - y);
						// Logo透明处显示二维码的像素
						if (pixel == 0) {
							if (matrix.get(j, i)) {
								pixel = -16777216;// 设置像素点为黑色
							} else {
								pixel = -1;// 设置像素点为白色
							}
						}
						pixels[i * widthPix + j] = pixel;
						continue;
					}

					// 设置前景色为黑色，背景色为白色
					if (matrix.get(j, i)) {
						pixels[i * widthPix + j] = 0xff000000;
					} else {
						pixels[i * widthPix + j] = 0xffffffff;
					}

				}
			}
			// 生成二维码图片
			Bitmap bmp = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bmp;
		} catch (WriterException e) {
			System.out.print(e);
			return null;
		}

	}

	/**
	 * Uses the app's external files directory when storage is mounted and that directory exists;
	 * otherwise it uses internal storage.
	 */
	private String getSaveDirectory(Context ctx) {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = ctx.getExternalFilesDir(null);
			if (file != null) {
				return file.getAbsolutePath();
			}
		}
		return ctx.getFilesDir().getAbsolutePath();
	}

	/**
	 * 创建QR_CODE格式的二维码文件
	 * 
	 * @param ctx
	 *            上下文
	 * @param content
	 *            字符串内容
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * 
	 */

	public void saveQrCode(final Context ctx, String content, final int width, final int height) {
		// A millisecond timestamp names each file, so two calls in the same millisecond produce
		// the same path.
		String name = "qr_" + System.currentTimeMillis() + ".jpg";
		final String filePath = getSaveDirectory(ctx) + File.separator + name;

		// The work runs off the calling thread and nothing is returned. The image appears only if
		// the file is written.
		Thread thread = new Thread(new SaveQrRunnable(this, content, ctx, width, height, filePath));
		thread.start();
	}

}
