// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators):
// a rounded line along the bottom of the current title, which slides to a newly selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private Integer[] colors;
    private List<PositionData> positions;
    private int position = -1;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /** Eases the line's leading edge when it slides to another title. */
    public void setStartInterpolator(Interpolator interpolator) {
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    /** Eases the line's trailing edge when it slides to another title. */
    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    /** The line's colour under title i is colors[i % colors.length]. */
    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageSelected(int index) {
        // Here the line moves on selection, sliding over 300 ms. In MagicIndicator, onPageSelected
        // does nothing, and the line instead follows onPageScrolled as the pager moves.
        if (positions == null || index < 0 || index >= positions.size()) return;
        if (position < 0 || position >= positions.size() || position == index) {
            position = index;
            float[] to = span(index);
            line.set(to[0], 0, to[1], 0);
            invalidate();
            return;
        }
        final float[] from = span(position), to = span(index);
        position = index;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            boolean right = to[0] > from[0];
            Interpolator leftEase = right ? endInterpolator : startInterpolator;
            Interpolator rightEase = right ? startInterpolator : endInterpolator;
            line.left = from[0] + (to[0] - from[0]) * leftEase.getInterpolation(f);
            line.right = from[1] + (to[1] - from[1]) * rightEase.getInterpolation(f);
            invalidate();
        });
        animator.start();
    }

    private float[] span(int index) {
        PositionData data = positions.get(index);
        if (mode == MODE_EXACTLY) {
            float centre = data.mLeft + data.width() / 2f;
            return new float[]{centre - lineWidth / 2, centre + lineWidth / 2};
        }
        return new float[]{data.mLeft, data.mRight};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < 0) return;
        // The colour switches at once to the new title's colour, while MagicIndicator blends the
        // current and next colours by the scroll offset.
        if (colors != null && colors.length > 0) paint.setColor(colors[position % colors.length]);
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
