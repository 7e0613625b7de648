/*
 * Draws a pill: a rectangle whose corner radius is half its height, centred horizontally in the
 * bounds, with either a fixed width or the full bounds width. Its colour comes from setTint or
 * from setColorFilter with a mode, both of which set the paint colour.
 */
package app.detail;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundRectDrawable extends Drawable {


    /**
     * Recomputed from the bounds on every draw.
     */
    public  float height;
    public  float left;
    public  float right;

    /**
     * Zero means use the bounds width; the first draw stores that width here, so it stays fixed
     * for later draws.
     */
    public int fixedWidth;

    public RoundRectDrawable(){
        this(0);
    }
    public RoundRectDrawable(int fixedWidth){
        this.fixedWidth = fixedWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        left = getBounds().left;
        right = getBounds().right;
        height = getBounds().bottom - getBounds().top;

        // Example: bounds 0..200 wide and 40 high with fixedWidth 120 give radius 20 and a
        // rectangle from 40 to 160.
        float rx = height/2;
        float ry = rx;

        if (fixedWidth==0){
            fixedWidth = (int) (right - left);
        }

        float center=(right+left)/2;

        // Nothing is drawn when left is negative, the bounds are empty, or fixedWidth is wider
        // than the bounds.
        if (left>=0){
            if (right>left){
                if(fixedWidth <=(right - left)) {
                    canvas.drawRoundRect(new RectF(center - (float) fixedWidth / 2, getBounds().top, center + (float) fixedWidth / 2, getBounds().bottom), rx, ry, paint);
                }
            }
        }
    }

    public Paint paint = new Paint();

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Alpha and plain colour filters are ignored; only the paint colour changes what is drawn.
     */
    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
    @Override
    public void setColorFilter(@ColorRes int color, @NonNull PorterDuff.Mode mode) {
        super.setColorFilter(color, mode);
        paint.setColor(color);
    }

    @Override
    public void setTint(int tintColor) {
        super.setTint(tintColor);
        paint.setColor(tintColor);
    }
}
