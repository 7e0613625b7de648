/*
 * Lays a repeating, tilted text watermark over an Activity. A shared builder holds the text,
 * color, size and angle, and its fluent setters return that shared instance. Each show call copies
 * these settings into a new drawable and makes it the background of a full-size FrameLayout added
 * on top of the Activity's content view. The drawable rotates the canvas and draws rows of text
 * 60dp apart, each odd row shifted sideways so the copies alternate.
 */
package app.chat.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.im.TimInitializer;

public class WatermarkBuilder {
    /**
     * One instance shared by all callers, so settings made for one screen carry over to the next.
     */
    private static WatermarkBuilder INSTANCE;
    private String text = "";
    /**
     * ARGB with alpha 0xAE, a partly transparent gray.
     */
    private int color = 0xAEAEAEAE;
    /**
     * Measured in sp and converted to pixels on each draw.
     */
    private float textSize = 18;
    /**
     * In degrees; negative values turn the canvas counter-clockwise.
     */
    private float rotation = -25;

    private WatermarkBuilder() {
    }

    public static WatermarkBuilder getInstance() {
        if (INSTANCE == null) {
            synchronized (WatermarkBuilder.class) {
                INSTANCE = new WatermarkBuilder();
            }
        }
        return INSTANCE;
    }

    /**
     * The setters return the shared instance for chaining, e.g.
     * getInstance().setText("a").setRotation(-30).showOn(activity).
     */
    public WatermarkBuilder setRotation(float rotation) {
        this.rotation = rotation;
        return INSTANCE;
    }

    public WatermarkBuilder setText(String text) {
        this.text = text;
        return INSTANCE;
    }

    public WatermarkBuilder setColor(int color) {
        this.color = color;
        return INSTANCE;
    }


    public WatermarkBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return INSTANCE;
    }

    public void showOn(Activity activity) {
        showWithText(activity, text);
    }

    /**
     * The text argument overrides the stored text for this call only. Each call adds one more
     * overlay, so calling it twice stacks two watermarks.
     */
    public void showWithText(Activity activity, String text) {
        WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
        WatermarkDrawable.setText(watermarkDrawable, text);
        WatermarkDrawable.setColor(watermarkDrawable, color);
        WatermarkDrawable.setTextSize(watermarkDrawable, textSize);
        WatermarkDrawable.setRotation(watermarkDrawable, rotation);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        FrameLayout layout = new FrameLayout(activity);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackground(watermarkDrawable);
        // Added as the last child so it draws above existing content; a plain FrameLayout is not
        // clickable, so touches still reach the views below.
        rootView.addView(layout);
    }

    public static class WatermarkDrawable extends Drawable {

        private String text;
        private int color;
        private float textSize;
        private float rotation;
        private Paint paint = new Paint();

        /**
         * These static setters fill the drawable's fields and return the value that was set.
         */
        public static String setText(WatermarkBuilder.WatermarkDrawable watermarkDrawable, String text) {
            watermarkDrawable.text = text;
            return text;
        }

        public static int setColor(WatermarkBuilder.WatermarkDrawable watermarkDrawable, int color) {
            watermarkDrawable.color = color;
            return color;
        }

        public static float setTextSize(WatermarkBuilder.WatermarkDrawable watermarkDrawable, float textFontSize) {
            watermarkDrawable.textSize = textFontSize;
            return textFontSize;
        }

        public static float setRotation(WatermarkBuilder.WatermarkDrawable watermarkDrawable, float rotation) {
            watermarkDrawable.rotation = rotation;
            return rotation;
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because only the text pixels are painted.
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Alpha and color filters are ignored; transparency comes only from the alpha in color.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // right and bottom serve as width and height, which holds while the bounds start at
            // 0,0, as they do for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;
            double diagonalLength = Math.sqrt(width * width + height * height);// 对角线长度
            paint.setColor(color);
            paint.setTextSize(ScreenUtil.sp2px(textSize));
            paint.setAntiAlias(true);
            String txt = text;
            float txtLen = paint.measureText(txt);// 文本长度
            // Empty text measures 0, so nothing is drawn; this return comes before save(), so no
            // restore is left unmatched.
            if (txtLen <= 0) {
                return;
            }

            canvas.drawColor(Color.TRANSPARENT);
            canvas.save();
            // The rotation is around the top-left corner, which is why each row starts at x =
            // -width so the left area swept by the turn is covered.
            canvas.rotate(rotation);// 旋转角度
            int screenHeight = ScreenUtil.getScreenHeight(TimInitializer.getApplication());
            // 先描绘一条顶部的斜水印
            int offsetY = screenHeight / ScreenUtil.dp2px(60);
            int row = 0;
            // 按屏幕高度，一行行地描绘
            while (offsetY <= screenHeight) {
                float offsetX = -width;
                // 奇数行先错开一个文本长度，之后每次间隔两个文本长度
                float step = row % 2 * txtLen;
                // 从左边开始画
                while ((offsetX += step) < width) {
                    canvas.drawText(txt, offsetX, offsetY, paint);
                    step = 2 * txtLen;
                }
                offsetY += ScreenUtil.dp2px(60);
                row++;
            }

            // Undoes the rotation so later drawing on this canvas is not tilted.
            canvas.restore();
        }
    }
}
