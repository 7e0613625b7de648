/*
 * Lists the shadow, border, divider, corner, clip and size-limit settings a host view exposes.
 * Each method has a public ShadowHelper method of the same name and parameters, so an
 * implementation can pass every call through to its helper. The helper reads this type only as its
 * owner and takes padding from it when it is also a View.
 */
package app.chart.widget.view.shadow.helper;

/**
 * A view that draws a shadow, a border and dividers through a ShadowHelper.
 */
public interface ShadowHost {
    void setShadowPadding(int left, int top, int right, int bottom);
    void setBorderPadding(int left, int top, int right, int bottom);
    boolean isClipEnabled();
    /**
     * ShadowHelper's version of this method returns true when the value changed.
     */
    boolean setWidthLimit(int widthLimit);
    void setHeightLimit(int heightLimit);
    /**
     * In ShadowHelper, mode 1 (SHADOW_MODE_NONE) hides the shadow.
     */
    void setShadowMode(int shadowMode);
    void setShadowInsets(int left, int top, int right, int bottom);
    boolean isShadowVisible();
    void setBorderInsets(int left, int top, int right, int bottom);
    void setDividerInsets(int left, int top, int right, int bottom);
    int getHideRadiusSide();
    int getRadius();
    float getShadowAlpha();
    int getShadowColor();
    int getShadowElevation();
    void setShadowOffsetX(int dx);
    void setGradientShadow(int elevation, int start, int center, int end, float alpha);
    void setShadowBlur(int blurRadius);
    void setShadowOffset(int dx, int dy);
    void setBorderGradient(int startColor, int endColor, float degree);
    boolean setFixedRadius(int fixedRadius);
    void setClipPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding);
    boolean isRoundedCorners();
    /**
     * In ShadowHelper, an onStroke of zero or less means a solid line, and the lengths are
     * multiplied by scale.
     */
    void setStrokeDash(int onStroke, int offStroke, int dashPhase, float scale);
    void resetShadow();
    void setCornerInsets(int leftInset, int topInset, int rightInset, int bottomInset);
    void setBorderColor(int borderColor);
    void setBorderWidth(int borderWidth);
    void setBottomDividerAlpha(int bottomDividerAlpha);
    /**
     * Takes ShadowHelper's HIDE_RADIUS_SIDE constants.
     */
    void setHideRadiusSide(int hideRadiusSide);
    void setLeftDividerAlpha(int leftDividerAlpha);
    void setOuterNormalColor(int outerNormalColor);
    void setOutlineExcludePadding(boolean excludePadding);
    void setRadius(int radius);
    void setRightDividerAlpha(int rightDividerAlpha);
    void setShadowAlpha(float shadowAlpha);
    void setShadowColor(int shadowColor);
    void setShadowElevation(int shadowElevation);
    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);
    void setTopDividerAlpha(int topDividerAlpha);
    void setOuterInsets(int leftInset, int topInset, int rightInset, int bottomInset);
    void setInnerInsets(int leftInset, int topInset, int rightInset, int bottomInset);
    boolean isClipBorder();
    boolean isBorderVisible();
}
