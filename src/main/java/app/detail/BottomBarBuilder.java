/*
 * Lays out a horizontal row of buttons styled from bar entries and returns it as a view as wide as
 * its parent. Each entry's text, size, colours, bold flag and alignment are applied to a TextView.
 * Its height and width become layout params, and a tap starts an ActionHandler with the entry's
 * action.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.BottomBarEntity;

import java.util.List;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;

/**
 * The bottom bar of a detail page: one button per entry, in its colours and width (a full-width
 * entry shares the spare width), running the entry's action when tapped.
 */
public class BottomBarBuilder {
    private final Activity activity;
    private final List<BottomBarEntity> bars;

    public BottomBarBuilder(Activity activity, List<BottomBarEntity> bars) {
        this.activity = activity;
        this.bars = bars;
    }

    public View build() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final BottomBarEntity bar : bars) {
            TextView button = new TextView(activity);
            button.setText(bar.getText());
            // The font and background colour strings go straight to Color.parseColor, so they must
            // be in a form it accepts, such as #ff0000.
            button.setTextSize(bar.getFont_size());
            button.setTextColor(Color.parseColor(bar.getFont_color()));
            button.setBackgroundColor(Color.parseColor(bar.getBackground_color()));
            if (bar.isFont_bold()) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // left aligns to the start, right to the end, and any other value centres; both sides
            // stay vertically centred.
            button.setGravity("left".equals(bar.getAlign()) ? Gravity.START | Gravity.CENTER_VERTICAL
                    : "right".equals(bar.getAlign()) ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            // A height of 0 or less gives 50dp.
            int height = bar.getHeight() > 0 ? DimensionKt.dpToPx(activity, bar.getHeight()) : DimensionKt.dpToPx(activity, 50);
            // Full-width or widthless entries split the space the fixed ones leave. On a 400dp
            // row, bars of 100dp, full and full get 100, 150 and 150.
            LinearLayout.LayoutParams params = bar.isFull_width() || bar.getWidth() <= 0
                    ? new LinearLayout.LayoutParams(0, height, 1)
                    : new LinearLayout.LayoutParams(DimensionKt.dpToPx(activity, bar.getWidth()), height);
            // An entry without an action gets no click listener.
            if (bar.getAction() != null) {
                button.setOnClickListener(v -> new ActionHandler(activity, bar.getAction(), v, null, null, null).performAction());
            }
            row.addView(button, params);
        }
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
