/*
 * Opens the option picker for a SelectFieldWidget whose options came from the stored configuration
 * list, and passes a fresh ArrayChoiceCallback that reads every field below. The fields are public
 * and final so that the callback can reach them. values is the same map the widget's constructor
 * filled, so each pick updates the form's shared state.
 */
package app.form.widget;

import android.app.Activity;
import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.DatePickerUtil;

import java.util.ArrayList;
import java.util.Map;

public class ArrayChoiceClickListener
        implements View.OnClickListener {
    public final SelectFieldWidget widget;
    public final Activity activity;
    /**
     * Strings shown in the picker; the callback stores the same string it shows.
     */
    public final ArrayList items;
    public final Map values;
    public final WidgetEntity entity;
    public final boolean keepAlive;

    public ArrayChoiceClickListener(SelectFieldWidget widget, Activity activity, ArrayList items, Map values, WidgetEntity entity, boolean keepAlive) {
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
                items,
                new ArrayChoiceCallback(this)
        );
    }
}
