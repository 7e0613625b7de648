/*
 * Builds a dialog of choices pinned to the bottom of the window. The constructor prepares a white
 * vertical column. builder() wraps that column in a full-width dialog with no title. setSheetItems
 * appends one tappable row per entry plus a closing row, and show() displays the dialog. The
 * dialog field stays null until builder() runs, so setCancelable, setCanceledOnTouchOutside, show
 * and any row tap need builder() to have been called first.
 */
package app.detail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ActionDataEntity;
import com.taizou.yfsaas.R;

import java.util.List;

/**
 * A sheet of choices rising from the bottom: the entries' titles (or names) numbered from 1 for
 * the listener, and "取消" below them.
 */
public class ActionSheet {

    public enum SheetColor {
        Blue, Red
    }

    public interface OnSheetClickListener {
        void onClick(int index);
    }

    private final Activity activity;
    private final List<ActionDataEntity> entries;
    private final LinearLayout content;
    private Dialog dialog;

    public ActionSheet(Activity activity, List<ActionDataEntity> entries) {
        this.activity = activity;
        this.entries = entries;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
    }

    public ActionSheet builder() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheet setSheetItems(SheetColor color, final OnSheetClickListener listener) {
        for (int i = 0; i < entries.size(); i++) {
            ActionDataEntity entry = entries.get(i);
            final int index = i + 1;
            // An entry with a null or empty title falls back to its name. Red gives plain red
            // text; Blue gives the actionsheet_blue colour resource.
            TextView item = row(entry.getTitle() != null && !entry.getTitle().isEmpty() ? entry.getTitle() : entry.getName(),
                    color == SheetColor.Red ? Color.RED : activity.getResources().getColor(R.color.actionsheet_blue));
            // The sheet is dismissed before the listener is told which row was tapped.
            item.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onClick(index);
            });
            content.addView(item);
        }
        // Rows are appended to the existing column, so a second call to setSheetItems adds a
        // second set of entries and a second cancel row.
        TextView cancel = row("取消", Color.DKGRAY);
        cancel.setOnClickListener(v -> dialog.dismiss());
        content.addView(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * All rows share one style: 14dp padding on every side and centred 16sp text in the given
     * colour.
     */
    private TextView row(String text, int color) {
        TextView row = new TextView(activity);
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(color);
        row.setText(text);
        return row;
    }
}
