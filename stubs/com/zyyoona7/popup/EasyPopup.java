// Stand-in for EasyPopup (com.zyyoona7.popup): a PopupWindow built from a layout, shown against an
// anchor view by vertical and horizontal gravity.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class EasyPopup {
    /** Vertical gravities of showAtAnchorView: against the anchor's centre, above, below, its top, its bottom. */
    public static final int Y_CENTER = 0, Y_ABOVE = 1, Y_BELOW = 2, Y_ALIGN_TOP = 3, Y_ALIGN_BOTTOM = 4;
    /** Horizontal gravities: against the anchor's centre, left of it, right of it, its left, its right edge. */
    public static final int X_CENTER = 0, X_LEFT = 1, X_RIGHT = 2, X_ALIGN_LEFT = 3, X_ALIGN_RIGHT = 4;

    private Context context;
    private View contentView;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private OnViewListener onViewListener;
    private PopupWindow popupWindow;
    private ColorDrawable dim;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    /** Builds the window around the content view; the view listener then sets up its children. */
    public EasyPopup apply() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this::clearDim);
        if (onViewListener != null) onViewListener.initViews(contentView, this);
        return this;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Shows the popup placed against the anchor by the gravities above, moved by (x, y) pixels. */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        if (popupWindow == null) apply();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth(), h = contentView.getMeasuredHeight();
        int aw = anchor.getWidth(), ah = anchor.getHeight();
        // showAsDropDown places the popup's top left at the anchor's bottom left, then offsets it.
        int offX;
        switch (xGravity) {
            case X_LEFT: offX = -w; break;
            case X_RIGHT: offX = aw; break;
            case X_ALIGN_LEFT: offX = 0; break;
            case X_ALIGN_RIGHT: offX = aw - w; break;
            default: offX = (aw - w) / 2; break;
        }
        int offY;
        switch (yGravity) {
            case Y_ABOVE: offY = -ah - h; break;
            case Y_BELOW: offY = 0; break;
            case Y_ALIGN_TOP: offY = -ah; break;
            case Y_ALIGN_BOTTOM: offY = -h; break;
            default: offY = -(ah + h) / 2; break;
        }
        popupWindow.showAsDropDown(anchor, offX + x, offY + y);
        if (backgroundDimEnable && context instanceof Activity) {
            ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
            dim = new ColorDrawable(Color.BLACK);
            dim.setBounds(0, 0, root.getWidth(), root.getHeight());
            dim.setAlpha(102);
            root.getOverlay().add(dim);
        }
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private void clearDim() {
        if (dim != null && context instanceof Activity) {
            ViewGroupOverlay overlay = ((ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView()).getOverlay();
            overlay.remove(dim);
            dim = null;
        }
    }

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }
}
