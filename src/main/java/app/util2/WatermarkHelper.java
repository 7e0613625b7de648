/*
 * Overlays an activity's content with tiled, rotated text. One shared instance holds the text,
 * color, size and rotation, which the chainable setters change. show or showWithText copies the
 * current values into a new drawable, wraps it as the background of a full-size FrameLayout, and
 * adds that layout as the last child of android.R.id.content. Each call adds another layer, so
 * repeated calls stack watermarks.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import basic.app.AppContext;
import ui.dimension.DimensionKt;

/**
 * 在页面内容上铺一层旋转的文字水印
 */
public class WatermarkHelper {
    private String text = "";
    private int color = 0xaeaeaeae;
    private float textSize = 18;
    private float rotation = -25;

    private static WatermarkHelper instance;

    private WatermarkHelper() {
    }

    public static WatermarkHelper getInstance() {
        if (instance == null) {
            synchronized (WatermarkHelper.class) {
                instance = new WatermarkHelper();
            }
        }
        return instance;
    }

    /**
     * Each setter changes the shared settings and returns the shared instance for chaining, so a
     * value applies to every later show call until it is changed again.
     */
    public WatermarkHelper setRotation(float rotation) {
        this.rotation = rotation;
        return instance;
    }

    public WatermarkHelper setText(String text) {
        this.text = text;
        return instance;
    }

    public WatermarkHelper setColor(int color) {
        this.color = color;
        return instance;
    }

    public WatermarkHelper setTextSize(float size) {
        this.textSize = size;
        return instance;
    }

    public void show(Activity activity) {
        showWithText(activity, text);
    }

    /**
     * The given text is used for this layer only and the stored text is left unchanged; color,
     * size and rotation still come from the shared settings.
     */
    public void showWithText(Activity activity, String text) {
        WatermarkDrawable watermark = new WatermarkDrawable();
        WatermarkDrawable.assignText(watermark, text);
        WatermarkDrawable.assignColor(watermark, color);
        WatermarkDrawable.assignTextSize(watermark, textSize);
        WatermarkDrawable.assignRotation(watermark, rotation);
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout child = new FrameLayout(activity);
        child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        child.setBackground(watermark);
        container.addView(child);
    }

    private static class WatermarkDrawable extends Drawable {
        private String text;
        private int color;
        private float textSize;
        private float rotation;

        private Paint paint;

        public static String assignText(WatermarkDrawable drawable, String text) {
            drawable.text = text;
            return text;
        }

        public static int assignColor(WatermarkDrawable drawable, int color) {
            drawable.color = color;
            return color;
        }

        public static float assignTextSize(WatermarkDrawable drawable, float textSize) {
            drawable.textSize = textSize;
            return textSize;
        }

        public static float assignRotation(WatermarkDrawable drawable, float rotation) {
            drawable.rotation = rotation;
            return rotation;
        }

        private WatermarkDrawable() {
            paint = new Paint();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int overRidedWidth = getBounds().right;
            int overRidedHeight = getBounds().bottom;
            // The diagonal bounds how far down rows must go to cover the canvas after rotation.
            // For example, 1080 by 1920 gives 2202.
            int diagonal = (int) Math.sqrt(overRidedWidth * overRidedWidth + overRidedHeight * overRidedHeight);
            paint.setColor(color);
            paint.setTextSize(DimensionKt.spToPxDefault(textSize));
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(text);
            // Empty text measures zero width, so nothing is drawn. This also keeps the x step
            // below from being zero.
            if (textWidth <= 0) {
                return;
            }

            // 先清背景
            canvas.drawColor(Color.TRANSPARENT);
            // 保存canvas
            canvas.save();
            // 旋转画布
            canvas.rotate(rotation);

            // 每行距离都是60dp，奇数行错开一个文字宽度
            int row = 0;
            // Rows are 60dp apart and run down to the diagonal of the bounds, so the rotated
            // canvas is covered. The first row starts at screen height divided by that step.
            // Example: height 1920px with 60dp = 180px gives a first row at y = 10.
            for (int y = CommonUtils.getScreenHeight(AppContext.getContext()) / DimensionKt.dpToPxDefault(60); y <= diagonal; y += DimensionKt.dpToPxDefault(60), row++) {
                // Each row starts one bounds width left of the origin, to fill the area that the
                // rotation exposes. Odd rows shift right by one text width, and copies repeat
                // every two text widths. Example: width 1080 and text width 200 give row 0 at x =
                // -1080, -680, -280, 120, 520, 920, and row 1 at -880, -480, -80, 320, 720.
                for (float x = -overRidedWidth + row % 2 * textWidth; x < overRidedWidth; x += 2 * textWidth) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            // 恢复画布
            canvas.restore();

        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Reports itself as translucent, so the content beneath the layer stays visible.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
