/*
 * Builds the picker's rows in code: a white vertical column of centred 16 sp TextViews, each
 * carrying its view id so the one listener passed in can tell take-photo from pick-photo by
 * v.getId(). The window is full width and wraps its rows' height, and because it is focusable and
 * outside-touchable, a tap outside closes it.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taizou.yfsaas.R;

/**
 * The photo source picker: "拍照" (R.id.btn_take_photo), "从相册选择" (R.id.btn_pick_photo, left out
 * when the album is forbidden) and "取消". The two choices go to the caller's listener, which
 * dismisses the popup; "取消" only dismisses it.
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Activity activity, View.OnClickListener listener, boolean forbidAlbum) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(choice(activity, R.id.btn_take_photo, "拍照", listener));
        if (!forbidAlbum) {
            content.addView(choice(activity, R.id.btn_pick_photo, "从相册选择", listener));
        }
        // Cancel gets its own lambda instead of listener, so the caller's listener never sees it.
        content.addView(choice(activity, R.id.btn_cancel, "取消", v -> dismiss()));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background means only the white column shows around the rows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView choice(Activity activity, int id, String text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        // This is 14 dp in pixels, for example 14 × 2.75 = 38.5, which is truncated to 38.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(listener);
        return view;
    }
}
