/*
 * Opens the option picker over the text labels of a JSON array select string and routes the result
 * to a ListChoiceCallback. Unlike the array and single-item listeners, it carries its own data
 * store and change listener. It gets the activity from the widget through
 * SelectFieldWidget.getActivity.
 */
package app.form.widget;

import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.listener.ChangeListener;
import app.util2.DatePickerUtil;
import app.util2.NavigationBar;

import java.util.ArrayList;
import java.util.Map;

public class ListChoiceClickListener
        implements View.OnClickListener {
    public final SelectFieldWidget widget;
    /**
     * Labels shown in the picker, parallel to codes.
     */
    public final ArrayList labels;
    public final Map values;
    public final WidgetEntity entity;
    /**
     * Full JSON object strings; the one at the picked label's index is stored in values.
     */
    public final ArrayList codes;
    public final NavigationBar dataStore;
    public final boolean keepAlive;
    public final ChangeListener callback;

    public ListChoiceClickListener(SelectFieldWidget widget, ArrayList labels, Map values, WidgetEntity entity, ArrayList codes, NavigationBar dataStore, boolean keepAlive, ChangeListener callback) {
        this.widget = widget;
        this.labels = labels;
        this.values = values;
        this.entity = entity;
        this.codes = codes;
        this.dataStore = dataStore;
        this.keepAlive = keepAlive;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DatePickerUtil.showOptions(
                SelectFieldWidget.getActivity(this.widget),
                labels,
                new ListChoiceCallback(this)
        );
    }
}
