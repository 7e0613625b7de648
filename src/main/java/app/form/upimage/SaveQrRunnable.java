/*
 * Carries the inputs of one QR save and, on a worker thread, writes the QR file through
 * QrCodeUtils. On success it starts NotifyThread, which reads the public loader and filePath
 * fields to show the result.
 */
package app.form.upimage;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.util2.QrCodeUtils;

public class SaveQrRunnable implements Runnable {
    public final QrCodeImageLoader loader;
    public final String content;
    public final Context context;
    public final int width;
    public final int height;
    public final String filePath;

    public SaveQrRunnable(QrCodeImageLoader loader, String content, Context context, int width, int height, String filePath) {
        this.loader = loader;
        this.content = content;
        this.context = context;
        this.width = width;
        this.height = height;
        this.filePath = filePath;
    }

    public final void run() {
        // Width and height are given in dp and converted to px. The content is trimmed and the app
        // logo is embedded.
        // 二维码文件生成成功后通知加载器显示
        if (QrCodeUtils.createQrCodeFile(content.trim(), DimensionKt.dpToPx(context, width), DimensionKt.dpToPx(context, height), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo), filePath)) {
            Thread thread = new NotifyThread(this);
            thread.start();
        }
    }
}
