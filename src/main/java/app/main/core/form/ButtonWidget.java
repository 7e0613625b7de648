/*
 * Builds a full-width button for one form widget and runs the widget's action with the form's
 * values map on tap.
 */
package app.main.core.form;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalmevio.mse.entity.TestViewEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import java.util.List;
import java.util.Map;

import app.file.TextUtils2;
import app.util2.ActionHandler;

/**
 * A form's button row: the item's name (or value) across the form; a tap runs the item's action
 * with the form's values.
 */
public class ButtonWidget extends Button {

    public ButtonWidget(final Activity context, int position, int i, List<TestViewEntity> rows, final Map values) {
        super(context);
        // The widget is the i-th entry of row position.
        final WidgetEntity item = rows.get(position).getWidget().get(i);
        // An empty name falls back to the value as the label.
        setText(TextUtils2.isEmpty(item.getName()) ? item.getValue() : item.getName());
        setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.main_color));
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // A widget without an action gives a button that does nothing.
            if (item.getAction() != null) {
                // The values map is passed by reference, so the action sees the form's values as
                // they are at tap time.
                new ActionHandler(context, item.getAction(), v, values, null, null).performAction();
            }
        });
    }
}
