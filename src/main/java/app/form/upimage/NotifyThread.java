/*
 * On its own thread, posts the saved QR file path to the loader's Handler with what = 1. That is
 * the only code handleMessage acts on, so the file is then decoded and shown.
 */
package app.form.upimage;

import android.os.Message;

public class NotifyThread extends Thread {
    private final SaveQrRunnable runnable;
    public NotifyThread(SaveQrRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void run() {
        super.run();
        Message message = new Message();
        message.what = 1;
        message.obj = this.runnable.filePath;
        // 通过加载器的Handler通知显示已生成的二维码图片
        QrCodeImageLoader.getHandler(this.runnable.loader).sendMessage(message);
    }
}
