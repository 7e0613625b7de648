/*
 * A ConstraintLayout that draws a shadow and a border by handing all of that work to one
 * ShadowHelper, created in each constructor with this view as its host. Its setters and getters
 * forward straight to the helper. Some setters also call invalidate, and setWidthLimit and
 * setFixedRadius also call requestLayout, while others only forward. Drawing happens in
 * dispatchDraw after the children, so the shadow and then the border are painted over them.
 * Measuring lets the helper rewrite the specs before ConstraintLayout measures, then clamp the
 * result and force a second pass if needed.
 */
package com.dalmevio.mse.view.qj.shadowlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.ColorInt;

import app.chart.widget.view.shadow.helper.ShadowHelper;

import app.chart.widget.view.shadow.helper.ShadowHost;

/**
 * 带阴影的 ConstraintLayout
 */
public class QJConstraintLayout extends ConstraintLayout implements ShadowHost {

    /**
     * The only state the view holds; it is assigned in each constructor right after the super
     * call, and every override below reads it.
     */
    private ShadowHelper shadowHelper;

    public QJConstraintLayout(Context context) {
        super(context);
        initShadowHelper(context, null, 0);
    }

    public QJConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadowHelper(context, attrs, 0);
    }

    public QJConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadowHelper(context, attrs, defStyleAttr);
    }

    private void initShadowHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        // The helper receives the same attrs and defStyleAttr that were passed to the super
        // constructor, plus this view as its ShadowHost.
        shadowHelper = new ShadowHelper(context, attrs, defStyleAttr, this);
    }

    @Override
    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowHelper.setShadowPadding(left, top, right, bottom);
        // Only a redraw is requested here; there is no requestLayout, so the measured size is not
        // recomputed when the shadow padding changes.
        invalidate();
    }

    @Override
    public void setBorderPadding(int left, int top, int right, int bottom) {
        shadowHelper.setBorderPadding(left, top, right, bottom);
        invalidate();
    }

    @Override
    public boolean isClipEnabled() {
        return shadowHelper.isClipEnabled();
    }

    @Override
    public boolean setWidthLimit(int widthLimit) {
        // Layout and redraw are requested only when the helper returns true, but the method
        // returns true whatever the helper returned.
        if (shadowHelper.setWidthLimit(widthLimit)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setHeightLimit(int heightLimit) {
        // Unlike setWidthLimit, nothing is re-laid out or redrawn here, so the new limit is used
        // only on the next measure pass that something else triggers.
        shadowHelper.setHeightLimit(heightLimit);
    }

    @Override
    public void setShadowMode(int shadowMode) {
        // No invalidate follows, so the caller must trigger a redraw to see the new mode; the same
        // holds for the other plain-forwarding setters such as color, alpha, elevation, offset,
        // blur and radius.
        shadowHelper.setShadowMode(shadowMode);
    }

    @Override
    public void setShadowInsets(int left, int top, int right, int bottom) {
        shadowHelper.setShadowInsets(left, top, right, bottom);
        invalidate();
    }

    @Override
    public boolean isShadowVisible() {
        return shadowHelper.isShadowVisible();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the shadow and then the border paint over them; the
        // border is drawn last so it sits above the shadow. The shadow is sized from the current
        // getWidth() and getHeight().
        super.dispatchDraw(canvas);
        shadowHelper.drawShadow(canvas, getWidth(), getHeight());
        shadowHelper.drawBorder(canvas);
    }

    @Override
    public void setBorderInsets(int left, int top, int right, int bottom) {
        shadowHelper.setBorderInsets(left, top, right, bottom);
        invalidate();
    }

    @Override
    public void setDividerInsets(int left, int top, int right, int bottom) {
        shadowHelper.setDividerInsets(left, top, right, bottom);
        invalidate();
    }

    @Override
    public int getHideRadiusSide() {
        return shadowHelper.getHideRadiusSide();
    }

    @Override
    public int getRadius() {
        return shadowHelper.getRadius();
    }

    @Override
    public float getShadowAlpha() {
        return shadowHelper.getShadowAlpha();
    }

    @Override
    public int getShadowColor() {
        return shadowHelper.getShadowColor();
    }

    @Override
    public int getShadowElevation() {
        return shadowHelper.getShadowElevation();
    }

    @Override
    public void setShadowOffsetX(int dx) {
        shadowHelper.setShadowOffsetX(dx);
    }

    @Override
    public void setGradientShadow(int elevation, int start, int center, int end, float alpha) {
        shadowHelper.setGradientShadow(elevation, start, center, end, alpha);
    }

    @Override
    public void setShadowBlur(int blurRadius) {
        shadowHelper.setShadowBlur(blurRadius);
    }

    @Override
    public void setShadowOffset(int dx, int dy) {
        shadowHelper.setShadowOffset(dx, dy);
    }

    @Override
    public void setBorderGradient(int startColor, int endColor, float degree) {
        shadowHelper.setBorderGradient(startColor, endColor, degree);
    }

    @Override
    public boolean setFixedRadius(int fixedRadius) {
        // Same contract as setWidthLimit: the layout pass and redraw depend on the helper's
        // result, but true is always returned.
        if (shadowHelper.setFixedRadius(fixedRadius)) {
            requestLayout();
            invalidate();
        }
        return true;
    }

    @Override
    public void setClipPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        shadowHelper.setClipPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        invalidate();
    }

    @Override
    public boolean isRoundedCorners() {
        return shadowHelper.isRoundedCorners();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper may rewrite both specs before ConstraintLayout measures the children, so the
        // first pass already sees the adjusted constraints.
        widthMeasureSpec = shadowHelper.adjustWidthSpec(widthMeasureSpec);
        heightMeasureSpec = shadowHelper.adjustHeightSpec(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The helper turns the spec and the size just measured into the specs to use, for example
        // to enforce a width or height limit.
        int widthUsing = shadowHelper.clampWidth(widthMeasureSpec, getMeasuredWidth());
        int heightUsing = shadowHelper.clampHeight(heightMeasureSpec, getMeasuredHeight());
        // A second full measure runs only when either spec differs from the adjusted one. If
        // clampWidth and clampHeight return the specs unchanged, the view is measured once.
        if (widthMeasureSpec != widthUsing || heightMeasureSpec != heightUsing) {
            super.onMeasure(widthUsing, heightUsing);
        }
    }

    @Override
    public void setStrokeDash(int onStroke, int offStroke, int dashPhase, float scale) {
        shadowHelper.setStrokeDash(onStroke, offStroke, dashPhase, scale);
    }

    @Override
    public void resetShadow() {
        // Resetting does not invalidate here, so any redraw has to come from the helper or the
        // caller.
        shadowHelper.resetShadow();
    }

    @Override
    public void setCornerInsets(int leftInset, int topInset, int rightInset, int bottomInset) {
        shadowHelper.setCornerInsets(leftInset, topInset, rightInset, bottomInset);
        invalidate();
    }

    @Override
    public void setBorderColor(@ColorInt int borderColor) {
        shadowHelper.setBorderColor(borderColor);
        invalidate();
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        shadowHelper.setBorderWidth(borderWidth);
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(int bottomDividerAlpha) {
        shadowHelper.setBottomDividerAlpha(bottomDividerAlpha);
        invalidate();
    }

    @Override
    public void setHideRadiusSide(int hideRadiusSide) {
        // Like setRadius below, this changes corner handling without requesting a redraw or
        // layout.
        shadowHelper.setHideRadiusSide(hideRadiusSide);
    }

    @Override
    public void setLeftDividerAlpha(int leftDividerAlpha) {
        shadowHelper.setLeftDividerAlpha(leftDividerAlpha);
        invalidate();
    }

    @Override
    public void setOuterNormalColor(int outerNormalColor) {
        shadowHelper.setOuterNormalColor(outerNormalColor);
    }

    @Override
    public void setOutlineExcludePadding(boolean excludePadding) {
        shadowHelper.setOutlineExcludePadding(excludePadding);
    }

    @Override
    public void setRadius(int radius) {
        shadowHelper.setRadius(radius);
    }

    @Override
    public void setRightDividerAlpha(int rightDividerAlpha) {
        shadowHelper.setRightDividerAlpha(rightDividerAlpha);
        invalidate();
    }

    @Override
    public void setShadowAlpha(float shadowAlpha) {
        shadowHelper.setShadowAlpha(shadowAlpha);
    }

    @Override
    public void setShadowColor(int shadowColor) {
        shadowHelper.setShadowColor(shadowColor);
    }

    @Override
    public void setShadowElevation(int shadowElevation) {
        shadowHelper.setShadowElevation(shadowElevation);
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        shadowHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        invalidate();
    }

    @Override
    public void setTopDividerAlpha(int topDividerAlpha) {
        shadowHelper.setTopDividerAlpha(topDividerAlpha);
        invalidate();
    }

    @Override
    public void setOuterInsets(int leftInset, int topInset, int rightInset, int bottomInset) {
        shadowHelper.setOuterInsets(leftInset, topInset, rightInset, bottomInset);
        invalidate();
    }

    @Override
    public void setInnerInsets(int leftInset, int topInset, int rightInset, int bottomInset) {
        // Unlike setOuterInsets just above, this forwards without calling invalidate.
        shadowHelper.setInnerInsets(leftInset, topInset, rightInset, bottomInset);
    }

    @Override
    public boolean isClipBorder() {
        return shadowHelper.isClipBorder();
    }

    @Override
    public boolean isBorderVisible() {
        return shadowHelper.isBorderVisible();
    }
}
