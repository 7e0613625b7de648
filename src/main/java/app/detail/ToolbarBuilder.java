/*
 * Builds two parallel vertical columns from one tool list: round marks in one, names in the other.
 * Both walk tools in the same order and give each row the same 40×40 dp box, so row n of the mark
 * column lines up with row n of the name column. Each call makes fresh views. A tool's row is
 * clickable only when the tool has an action, and then its mark and its name run that same action.
 */
package app.detail;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.ToolBarEntity;
import com.dalmevio.mse.view.CircleTextView;
import com.taizou.yfsaas.R;

import java.util.List;

import app.util2.ActionHandler;
import ui.dimension.DimensionKt;

/**
 * The side tool bar of a detail page: a column of round marks (each entry's first character) and
 * a column of the entries' names, each running its entry's action.
 */
public class ToolbarBuilder {
    private final Activity activity;
    private final List<ToolBarEntity> tools;

    public ToolbarBuilder(Activity activity, List<ToolBarEntity> tools) {
        this.activity = activity;
        this.tools = tools;
    }

    public View createIconView() {
        LinearLayout column = column();
        for (ToolBarEntity tool : tools) {
            CircleTextView mark = new CircleTextView(activity);
            // A null or empty name gives an empty mark rather than a substring exception; "Abc"
            // gives "A".
            mark.setText(tool.getName() == null || tool.getName().isEmpty() ? "" : tool.getName().substring(0, 1));
            mark.setCircleColor(activity.getResources().getColor(R.color.main_color));
            mark.setTextColor(activity.getResources().getColor(R.color.white));
            mark.setGravity(Gravity.CENTER);
            add(column, mark, tool);
        }
        return column;
    }

    public View createTextView() {
        LinearLayout column = column();
        for (ToolBarEntity tool : tools) {
            TextView name = new TextView(activity);
            name.setText(tool.getName());
            name.setGravity(Gravity.CENTER_VERTICAL);
            add(column, name, tool);
        }
        return column;
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private void add(LinearLayout column, TextView view, final ToolBarEntity tool) {
        // A tool without an action gets no listener, so tapping its mark or name does nothing.
        if (tool.getAction() != null) {
            view.setOnClickListener(v -> new ActionHandler(activity, tool.getAction(), v, null, null, null).performAction());
        }
        // Both columns use this fixed 40 dp square, which keeps their rows aligned, so a name must
        // fit 40 dp wide.
        column.addView(view, new LinearLayout.LayoutParams(DimensionKt.dpToPx(activity, 40), DimensionKt.dpToPx(activity, 40)));
    }
}
