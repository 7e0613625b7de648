package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares pictures for upload: a copy scaled to the width asked for (when wider), with the
 * watermark picture and text drawn on it, saved as JPEG.
 */
public class ImageUploader {

    /**
     * Writes the scaled, watermarked copy of source to target and returns it; the source itself
     * when it can't be decoded. waterPosition names a corner ("leftTop", "rightTop", "leftBottom",
     * default the bottom right) and waterScale sizes the watermark picture against its own size.
     * maxWidth 0 keeps the width.
     */
    public static File saveScaledImage(String source, String target, Bitmap waterBitmap, String waterText,
                                       String waterPosition, double waterScale, int maxWidth) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) {
            return new File(source);
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        int margin = copy.getWidth() / 40;
        if (waterBitmap != null) {
            float scale = waterScale > 0 ? (float) waterScale : 1f;
            Bitmap mark = Bitmap.createScaledBitmap(waterBitmap, Math.max(1, (int) (waterBitmap.getWidth() * scale)),
                    Math.max(1, (int) (waterBitmap.getHeight() * scale)), true);
            boolean left = waterPosition != null && waterPosition.startsWith("left");
            boolean top = waterPosition != null && waterPosition.endsWith("Top");
            canvas.drawBitmap(mark, left ? margin : copy.getWidth() - mark.getWidth() - margin,
                    top ? margin : copy.getHeight() - mark.getHeight() - margin, null);
        }
        if (!TextUtils.isEmpty(waterText)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(copy.getWidth() / 30f);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(waterText, copy.getWidth() - margin, copy.getHeight() - margin, paint);
        }
        File file = new File(target);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            copy.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return new File(source);
        }
        return file;
    }

    /** The size of the file at path in bytes, 0 when there is none. */
    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
