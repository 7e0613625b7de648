package app.util2;

import android.graphics.Bitmap;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * QR code pictures saved as files.
 */
public class QrCodeUtils {

    /** Draws content as a width x height QR code with the logo in its middle and saves it as PNG at path. */
    public static boolean createQrCodeFile(String content, int width, int height, Bitmap logo, String path) {
        Bitmap code = CodeUtils.createImage(content, width, height, logo);
        if (code == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return code.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
