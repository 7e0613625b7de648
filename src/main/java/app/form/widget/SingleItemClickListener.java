/*
 * Opens the option picker with a one-entry list for a SelectFieldWidget whose select string
 * matched no stored configuration entry, and hands results to a SingleItemCallback. The activity
 * is passed in directly rather than read from the widget.
 */
package app.form.widget;

import android.app.Activity;
import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.DatePickerUtil;

import java.util.ArrayList;
import java.util.Map;

public class SingleItemClickListener
        implements View.OnClickListener {
    public final SelectFieldWidget widget;
    public final Activity activity;
    /**
     * Holds exactly one string, the select string itself.
     */
    public final ArrayList items;
    public final Map values;
    public final WidgetEntity entity;
    public final boolean keepAlive;

    public SingleItemClickListener(SelectFieldWidget widget, Activity activity, ArrayList items, Map values, WidgetEntity entity, boolean keepAlive) {
        this.widget = widget;
        this.activity = activity;
        this.items = items;
        this.values = values;
        this.entity = entity;
        this.keepAlive = keepAlive;
    }

    @Override
    public void onClick(View v) {
        DatePickerUtil.showOptions(
                this.activity,
                this.items,
                new SingleItemCallback(this)
        );
    }
}
