/*
 * A host sets its shadow, border, divider, corner and size-limit values through the setters, which
 * only store them; nothing is drawn until the host calls drawShadow and then drawBorder.
 * drawShadow records the view's width and height, which shape() reads, so drawBorder must follow a
 * drawShadow call to use the current size. Every drawing step derives its rectangle from shape()
 * by adding pairs of inset rects. It rounds that rectangle with roundRect, so corner settings
 * affect shadow, clip and border alike. The measure-spec helpers cap the host's size at the width
 * and height limits.
 */
package app.chart.widget.view.shadow.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the shadow, border and divider settings of a ShadowHost and draws them.
 * The shape is the host's bounds less the outer insets (and the host's padding when the outline
 * excludes it), with rounded corners; the shadow is painted around the content area (the shape less
 * the clip padding and inner insets), the border along the shape, dividers along its edges.
 */
public class ShadowHelper {
    /**
     * These are the sides whose two corners roundRect squares off; NONE, or any other value, keeps
     * all four corners rounded.
     */
    public static final int HIDE_RADIUS_SIDE_NONE = 0;
    public static final int HIDE_RADIUS_SIDE_TOP = 1;
    public static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    public static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    public static final int HIDE_RADIUS_SIDE_LEFT = 4;
    /**
     * Only this mode hides the shadow in isShadowVisible; the default mode 0 does not.
     */
    public static final int SHADOW_MODE_NONE = 1;
    /**
     * This is the starting and reset value of shadowAlpha; drawShadow turns it into paint alpha 64
     * (255 × 0.25 = 63.75, rounded).
     */
    private static final float DEFAULT_SHADOW_ALPHA = 0.25f;

    private final ShadowHost owner;
    /**
     * Each rect is stored by its setter and used per side. outerInsets shrink the view bounds to
     * the shape; shadowInsets plus shadowPadding give the shadow; borderInsets plus borderPadding
     * give the border; clipPadding plus innerInsets give the cut-out content area; cornerInsets
     * lower the corner radii; dividerInsets shorten the divider lines.
     */
    private final Rect shadowPadding = new Rect(), borderPadding = new Rect(), shadowInsets = new Rect(),
            borderInsets = new Rect(), dividerInsets = new Rect(), clipPadding = new Rect(),
            cornerInsets = new Rect(), outerInsets = new Rect(), innerInsets = new Rect();
    /**
     * A limit of zero or less means no cap; fixedRadius, when above zero, replaces radius
     * everywhere.
     */
    private int widthLimit, heightLimit, shadowMode, radius, fixedRadius, hideRadiusSide;
    /**
     * A shadowBlur of zero means the elevation is used as the blur radius.
     */
    private int shadowElevation, shadowColor = Color.BLACK, shadowBlur, shadowDx, shadowDy;
    private float shadowAlpha = DEFAULT_SHADOW_ALPHA;
    /**
     * Null means a solid shadow; otherwise these are the three colours of a vertical gradient.
     */
    private int[] gradientColors;
    /**
     * borderColor also colours the dividers, which fall back to light grey when it is zero.
     */
    private int borderColor, borderWidth, borderStartColor, borderEndColor;
    private float borderDegree;
    private boolean borderGradient;
    /**
     * Null draws the border as a solid line.
     */
    private DashPathEffect dash;
    /**
     * An alpha of zero hides that divider.
     */
    private int topDividerAlpha, rightDividerAlpha, bottomDividerAlpha, leftDividerAlpha;
    /**
     * Zero means the area outside the shape is left unpainted.
     */
    private int outerNormalColor;
    private boolean outlineExcludePadding, showBorderOnlyBeforeL;
    /**
     * Only drawShadow sets these; until its first call both are zero, so shape() has no area.
     */
    private int width, height;
    /**
     * The paint is shared by every drawing step, so each step resets it before configuring it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only the owner is kept; every value starts at its field default until the host calls a
     * setter.
     */
    public ShadowHelper(Context context, AttributeSet attrs, int defStyleAttr, ShadowHost owner) {
        this.owner = owner;
    }

    public void setShadowPadding(int left, int top, int right, int bottom) { shadowPadding.set(left, top, right, bottom); }
    public void setBorderPadding(int left, int top, int right, int bottom) { borderPadding.set(left, top, right, bottom); }
    public void setShadowInsets(int left, int top, int right, int bottom) { shadowInsets.set(left, top, right, bottom); }
    public void setBorderInsets(int left, int top, int right, int bottom) { borderInsets.set(left, top, right, bottom); }
    public void setDividerInsets(int left, int top, int right, int bottom) { dividerInsets.set(left, top, right, bottom); }
    public void setClipPadding(int left, int top, int right, int bottom) { clipPadding.set(left, top, right, bottom); }
    public void setCornerInsets(int left, int top, int right, int bottom) { cornerInsets.set(left, top, right, bottom); }
    public void setOuterInsets(int left, int top, int right, int bottom) { outerInsets.set(left, top, right, bottom); }
    public void setInnerInsets(int left, int top, int right, int bottom) { innerInsets.set(left, top, right, bottom); }

    /** @return whether the limit changed. */
    public boolean setWidthLimit(int widthLimit) {
        boolean changed = this.widthLimit != widthLimit;
        this.widthLimit = widthLimit;
        return changed;
    }

    public void setHeightLimit(int heightLimit) { this.heightLimit = heightLimit; }
    public void setShadowMode(int shadowMode) { this.shadowMode = shadowMode; }
    public int getHideRadiusSide() { return hideRadiusSide; }
    public void setHideRadiusSide(int hideRadiusSide) { this.hideRadiusSide = hideRadiusSide; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }

    /** @return whether the fixed radius changed. */
    public boolean setFixedRadius(int fixedRadius) {
        boolean changed = this.fixedRadius != fixedRadius;
        this.fixedRadius = fixedRadius;
        return changed;
    }

    public float getShadowAlpha() { return shadowAlpha; }
    public void setShadowAlpha(float shadowAlpha) { this.shadowAlpha = shadowAlpha; }
    public int getShadowColor() { return shadowColor; }
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    public int getShadowElevation() { return shadowElevation; }
    public void setShadowElevation(int shadowElevation) { this.shadowElevation = shadowElevation; }
    public void setShadowOffsetX(int dx) { shadowDx = dx; }
    public void setShadowOffset(int dx, int dy) { shadowDx = dx; shadowDy = dy; }
    public void setShadowBlur(int blurRadius) { shadowBlur = blurRadius; }

    public void setGradientShadow(int elevation, int start, int center, int end, float alpha) {
        shadowElevation = elevation;
        shadowAlpha = alpha;
        gradientColors = new int[]{start, center, end};
    }

    public void resetShadow() {
        shadowElevation = 0;
        shadowAlpha = DEFAULT_SHADOW_ALPHA;
        shadowColor = Color.BLACK;
        shadowBlur = shadowDx = shadowDy = 0;
        gradientColors = null;
    }

    /**
     * A plain colour turns the gradient off and setBorderGradient turns it on, so the later call
     * wins.
     */
    public void setBorderColor(int borderColor) { this.borderColor = borderColor; borderGradient = false; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }

    public void setBorderGradient(int startColor, int endColor, float degree) {
        borderStartColor = startColor;
        borderEndColor = endColor;
        borderDegree = degree;
        borderGradient = true;
    }

    public void setStrokeDash(int onStroke, int offStroke, int dashPhase, float scale) {
        // Lengths are multiplied by scale: on 4, off 2 and phase 1 at scale 3 give intervals 12
        // and 6 with phase 3. An onStroke of zero or less removes the dash.
        dash = onStroke > 0 ? new DashPathEffect(new float[]{onStroke * scale, offStroke * scale}, dashPhase * scale) : null;
    }

    public void setTopDividerAlpha(int alpha) { topDividerAlpha = alpha; }
    public void setRightDividerAlpha(int alpha) { rightDividerAlpha = alpha; }
    public void setBottomDividerAlpha(int alpha) { bottomDividerAlpha = alpha; }
    public void setLeftDividerAlpha(int alpha) { leftDividerAlpha = alpha; }
    public void setOuterNormalColor(int outerNormalColor) { this.outerNormalColor = outerNormalColor; }
    public void setOutlineExcludePadding(boolean excludePadding) { outlineExcludePadding = excludePadding; }
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) { this.showBorderOnlyBeforeL = showBorderOnlyBeforeL; }

    private int effectiveRadius() {
        // A fixed radius above zero overrides the plain radius; with both at zero the corners are
        // square.
        return fixedRadius > 0 ? fixedRadius : radius;
    }

    public boolean isRoundedCorners() {
        return effectiveRadius() > 0;
    }

    public boolean isClipEnabled() {
        // Clipping is on when corners are rounded or when either cut-out rect is non-empty.
        return isRoundedCorners() || !clipPadding.isEmpty() || !innerInsets.isEmpty();
    }

    public boolean isBorderVisible() {
        return borderWidth > 0;
    }

    public boolean isClipBorder() {
        return isClipEnabled() && isBorderVisible();
    }

    public boolean isShadowVisible() {
        // The shadow is hidden in SHADOW_MODE_NONE, or when elevation or alpha is zero or less.
        if (shadowMode == SHADOW_MODE_NONE || shadowElevation <= 0 || shadowAlpha <= 0) {
            return false;
        }
        // With the border-only flag set, devices below API 21 get no shadow.
        return !(showBorderOnlyBeforeL && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    public int adjustWidthSpec(int spec) {
        return limit(spec, widthLimit);
    }

    public int adjustHeightSpec(int spec) {
        return limit(spec, heightLimit);
    }

    private static int limit(int spec, int max) {
        // Only specs larger than the limit are capped. AT_MOST 500 with limit 300 becomes AT_MOST
        // 300, and EXACTLY 500 becomes EXACTLY 300. UNSPECIFIED turns into AT_MOST so that the
        // size is honoured.
        if (max > 0 && View.MeasureSpec.getSize(spec) > max) {
            int mode = View.MeasureSpec.getMode(spec);
            return View.MeasureSpec.makeMeasureSpec(max, mode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.AT_MOST : mode);
        }
        return spec;
    }

    /** A measured width past the limit is measured again at the limit. */
    public int clampWidth(int spec, int measured) {
        // A measured 320 with limit 300 returns EXACTLY 300 for a second measure; within the limit
        // the original spec comes back.
        return widthLimit > 0 && measured > widthLimit ? View.MeasureSpec.makeMeasureSpec(widthLimit, View.MeasureSpec.EXACTLY) : spec;
    }

    public int clampHeight(int spec, int measured) {
        return heightLimit > 0 && measured > heightLimit ? View.MeasureSpec.makeMeasureSpec(heightLimit, View.MeasureSpec.EXACTLY) : spec;
    }

    private RectF shape() {
        // Width 200 with outer insets of 10 on each side gives left 10 and right 190.
        RectF r = new RectF(outerInsets.left, outerInsets.top, width - outerInsets.right, height - outerInsets.bottom);
        // Padding is read only when the owner is itself a View.
        if (outlineExcludePadding && owner instanceof View) {
            View v = (View) owner;
            r.left += v.getPaddingLeft();
            r.top += v.getPaddingTop();
            r.right -= v.getPaddingRight();
            r.bottom -= v.getPaddingBottom();
        }
        return r;
    }

    private static RectF inset(RectF r, Rect a, Rect b) {
        // Each side moves inward by the sum of both rects' values on that side.
        return new RectF(r.left + a.left + b.left, r.top + a.top + b.top, r.right - a.right - b.right, r.bottom - a.bottom - b.bottom);
    }

    /** Corner radii (top-left, top-right, bottom-right, bottom-left), each less its corner inset, the hidden side's square. */
    private Path roundRect(RectF r) {
        int rad = effectiveRadius();
        // Corner insets map left to top-left, top to top-right, right to bottom-right and bottom
        // to bottom-left. A radius of 12 less an inset of 4 gives 8, and an inset above the radius
        // clamps to 0.
        float tl = Math.max(0, rad - cornerInsets.left), tr = Math.max(0, rad - cornerInsets.top);
        float br = Math.max(0, rad - cornerInsets.right), bl = Math.max(0, rad - cornerInsets.bottom);
        // A hidden side squares its two corners after the insets have been applied.
        switch (hideRadiusSide) {
            case HIDE_RADIUS_SIDE_TOP: tl = tr = 0; break;
            case HIDE_RADIUS_SIDE_RIGHT: tr = br = 0; break;
            case HIDE_RADIUS_SIDE_BOTTOM: br = bl = 0; break;
            case HIDE_RADIUS_SIDE_LEFT: tl = bl = 0; break;
            default: break;
        }
        Path p = new Path();
        // The array holds eight values, an x and a y radius per corner, clockwise from top-left.
        p.addRoundRect(r, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        return p;
    }

    public void drawShadow(Canvas canvas, int width, int height) {
        this.width = width;
        this.height = height;
        RectF shape = shape();
        // Everything outside the rounded shape is painted in the outer colour, even when the
        // shadow is hidden.
        if (outerNormalColor != 0) {
            canvas.save();
            canvas.clipOutPath(roundRect(shape));
            canvas.drawColor(outerNormalColor);
            canvas.restore();
        }
        if (!isShadowVisible()) {
            return;
        }
        RectF shadow = inset(shape, shadowInsets, shadowPadding);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Alpha is capped at 1 before scaling, so values above 1 give 255 and 0.5 gives 128.
        int alpha = Math.round(255 * Math.min(1f, shadowAlpha));
        // The colour's own alpha is replaced by shadowAlpha.
        int color = Color.argb(alpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
        paint.setColor(color);
        if (gradientColors != null) {
            // The gradient runs from the top to the bottom of the shadow rect, with the three
            // colours evenly spaced.
            paint.setShader(new LinearGradient(shadow.left, shadow.top, shadow.left, shadow.bottom, gradientColors, null, Shader.TileMode.CLAMP));
        }
        // The blur takes shadowBlur when set, else the elevation: elevation 8 with blur 0 blurs by
        // 8.
        paint.setShadowLayer(shadowBlur > 0 ? shadowBlur : shadowElevation, shadowDx, shadowDy, color);
        canvas.save();
        // Clipping out the content area lets the fill and shadow show only around it, never under
        // the content.
        canvas.clipOutPath(roundRect(inset(shape, clipPadding, innerInsets)));
        canvas.drawPath(roundRect(shadow), paint);
        canvas.restore();
    }

    public void drawBorder(Canvas canvas) {
        RectF shape = shape();
        if (isBorderVisible()) {
            RectF border = inset(shape, borderInsets, borderPadding);
            // Moving half the stroke width inward keeps the stroke inside the border rect: a width
            // of 4 moves each side by 2.
            border.inset(borderWidth / 2f, borderWidth / 2f);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setPathEffect(dash);
            if (borderGradient) {
                // The gradient line passes through the centre at borderDegree and reaches half the
                // width and height. 0° runs left to right, and 90° runs top to bottom since y
                // grows downward. For a 100×40 border at 0°, dx is 50 and dy is 0.
                double rad = Math.toRadians(borderDegree);
                float dx = (float) Math.cos(rad) * border.width() / 2, dy = (float) Math.sin(rad) * border.height() / 2;
                paint.setShader(new LinearGradient(border.centerX() - dx, border.centerY() - dy, border.centerX() + dx,
                        border.centerY() + dy, borderStartColor, borderEndColor, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(roundRect(border), paint);
        }
        // Dividers are drawn whether or not the border is visible, along the shape's edges rather
        // than the inset border.
        drawDividers(canvas, shape);
    }

    private void drawDividers(Canvas canvas, RectF s) {
        paint.reset();
        // Dividers are at least one pixel wide, so with no border they are 1 px.
        paint.setStrokeWidth(Math.max(1, borderWidth));
        Rect d = dividerInsets;
        // Horizontal lines are shortened by the left and right divider insets, vertical ones by
        // the top and bottom insets.
        divider(canvas, topDividerAlpha, s.left + d.left, s.top, s.right - d.right, s.top);
        divider(canvas, bottomDividerAlpha, s.left + d.left, s.bottom, s.right - d.right, s.bottom);
        divider(canvas, leftDividerAlpha, s.left, s.top + d.top, s.left, s.bottom - d.bottom);
        divider(canvas, rightDividerAlpha, s.right, s.top + d.top, s.right, s.bottom - d.bottom);
    }

    private void divider(Canvas canvas, int alpha, float x0, float y0, float x1, float y1) {
        if (alpha > 0) {
            // Calling setAlpha after setColor replaces the colour's alpha with the divider's
            // alpha.
            paint.setColor(borderColor != 0 ? borderColor : Color.LTGRAY);
            paint.setAlpha(alpha);
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }
}
