package app.form.upimage;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.util2.QrCodeUtils;

/**
 * Writes the QR file in the background and, on success only, starts NotifyThread to show it.
 * Nothing happens on failure.
 */
public class SaveQrRunnable implements Runnable {
    public final QrCodeImageLoader loader;
    public final String content;
    public final Context context;
    public final int width;
    public final int height;
    public final String filePath;

    public SaveQrRunnable(QrCodeImageLoader qrCodeImageLoader, String str, Context context, int i, int i2, String str2) {
        this.loader = qrCodeImageLoader;
        this.content = str;
        this.context = context;
        this.width = i;
        this.height = i2;
        this.filePath = str2;
    }

    public final void run() {
        // Width and height are given in dp and converted to px. The content is trimmed and the app
        // logo is embedded.
        String str = this.content;
        Context context = this.context;
        int i = this.width;
        int i2 = this.height;
        String str2 = this.filePath;
        // 二维码文件生成成功后通知加载器显示
        if (QrCodeUtils.createQrCodeFile(str.trim(), DimensionKt.dpToPx(context, (float) i), DimensionKt.dpToPx(context, (float) i2), BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo), str2)) {
            Thread thread = new NotifyThread(this);
            thread.start();
        }
    }
}
