/*
 * Opens the option picker for the '#'-separated options of a SelectFieldWidget, takes the activity
 * from the widget, and hands results to a SingleChoiceCallback. The callback reads every public
 * field here, including this listener's own references to the data store and change listener.
 */
package app.form.widget;

import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.listener.ChangeListener;
import app.util2.DatePickerUtil;
import app.util2.NavigationBar;

import java.util.ArrayList;
import java.util.Map;

public class SingleChoiceClickListener
        implements View.OnClickListener {
    public final SelectFieldWidget widget;
    /**
     * The split option strings, in the order they appeared in the select string.
     */
    public final ArrayList options;
    public final Map values;
    public final WidgetEntity entity;
    public final NavigationBar dataStore;
    /**
     * The widget's primary flag; when it is true, picks and clears skip the change listener.
     */
    public final boolean keepAlive;
    public final ChangeListener callback;

    public SingleChoiceClickListener(SelectFieldWidget widget, ArrayList options, Map values, WidgetEntity entity, NavigationBar dataStore, boolean keepAlive, ChangeListener callback) {
        this.widget = widget;
        this.options = options;
        this.values = values;
        this.entity = entity;
        this.dataStore = dataStore;
        this.keepAlive = keepAlive;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        DatePickerUtil.showOptions(
                SelectFieldWidget.getActivity(this.widget),
                options,
                new SingleChoiceCallback(this)
        );
    }
}
