// Stand-in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing.activity): QR code images, encoded by the
// served ZXing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class CodeUtils {
    private CodeUtils() {
    }

    /**
     * A width x height QR image of {@code text}, with {@code logo} (if any) drawn at its centre on a
     * fifth of its size; the high error correction keeps the code readable under the logo. Null
     * when the text can't be encoded.
     */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) return bitmap;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int side = Math.min(width, height) / 5;
        float scale = Math.min(side / (float) logo.getWidth(), side / (float) logo.getHeight());
        int w = Math.round(logo.getWidth() * scale), h = Math.round(logo.getHeight() * scale);
        int left = (width - w) / 2, top = (height - h) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + w, top + h), null);
        return result;
    }
}
