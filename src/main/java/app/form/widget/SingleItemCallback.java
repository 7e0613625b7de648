/*
 * Applies the picker result for a SelectFieldWidget whose only option is its select string. Unlike
 * the other option callbacks, it reaches the data store and change listener through
 * SelectFieldWidget's static getters.
 */
package app.form.widget;

import android.view.View;

import com.taizou.yfsaas.R;

import app.util2.DatePickerUtil;

public class SingleItemCallback implements DatePickerUtil.OptionCallback  {
    public final SingleItemClickListener listener;

    public SingleItemCallback(SingleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCleared() {
        // Clearing always shows the name, even when it is empty, in font_text, and no placeholder
        // is considered. The id maps to an empty string rather than being removed.
        this.listener.widget.setText(this.listener.entity.getName());
        this.listener.widget.setTextColor(this.listener.widget.getResources().getColor(R.color.font_text));
        this.listener.values.put(this.listener.entity.getId(), "");
        SelectFieldWidget.getDataStore(this.listener.widget).setQueryParams(this.listener.values);
        if (!this.listener.keepAlive) {
            SelectFieldWidget.getCallback(this.listener.widget).onChange();
        }
    }

    @Override
    public void onItemSelected(View view, int i) {
        // items holds a single string, so index 0 is the only entry that can be read from it.
        this.listener.widget.setText((CharSequence) listener.items.get(i));
        this.listener.widget.setTextColor(listener.widget.getResources().getColor(R.color.main_color));
        this.listener.values.put(this.listener.entity.getId(), this.listener.items.get(i));
        SelectFieldWidget.getDataStore(this.listener.widget).setQueryParams(this.listener.values);
        if (!this.listener.keepAlive) {
            SelectFieldWidget.getCallback(this.listener.widget).onChange();
        }
    }
}
