/*
 * Applies the outcome of the option picker that ArrayChoiceClickListener opens to its
 * SelectFieldWidget. It writes the chosen item, or an empty string, into the shared values map
 * under the entity id and pushes the map to the widget's data store. The only state is the
 * listener field, through which the widget, items, values map and keepAlive flag are all read.
 */
package app.form.widget;

import android.view.View;

import com.taizou.yfsaas.R;

import app.util2.DatePickerUtil;
import app.file.TextUtils2;

public class ArrayChoiceCallback
        implements DatePickerUtil.OptionCallback {
    public final ArrayChoiceClickListener listener;

    public ArrayChoiceCallback(ArrayChoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCleared() {
        // When both name and placeholder are set, the placeholder wins because it is applied
        // second, in font_text2; with neither set, the last shown text stays. The id is kept in
        // values with an empty string rather than removed.
        if (!TextUtils2.isEmpty(this.listener.entity.getName())) {
            this.listener.widget.setText(this.listener.entity.getName());
            this.listener.widget.setTextColor(this.listener.widget.getResources().getColor(R.color.font_text));
        }
        if (!TextUtils2.isEmpty(this.listener.entity.getPlaceholder())) {
            this.listener.widget.setText(this.listener.entity.getPlaceholder());
            this.listener.widget.setTextColor(this.listener.widget.getResources().getColor(R.color.font_text2));
        }
        this.listener.values.put(this.listener.entity.getId(), "");
        SelectFieldWidget.getDataStore(this.listener.widget).setQueryParams(this.listener.values);
        // keepAlive is the widget's primary flag; when it is true, the change listener is not
        // notified.
        if (!this.listener.keepAlive) {
            SelectFieldWidget.getCallback(this.listener.widget).onChange();
        }
    }

    @Override
    public void onItemSelected(View view, int i) {
        // The item is cast to CharSequence, so items must hold strings. i indexes the same list
        // that the picker was shown, and the shown string is also the stored one.
        this.listener.widget.setText((CharSequence) listener.items.get(i));
        this.listener.widget.setTextColor(listener.widget.getResources().getColor(R.color.main_color));
        this.listener.values.put(this.listener.entity.getId(), this.listener.items.get(i));
        SelectFieldWidget.getDataStore(this.listener.widget).setQueryParams(this.listener.values);
        if (!this.listener.keepAlive) {
            SelectFieldWidget.getCallback(this.listener.widget).onChange();
        }
    }
}
