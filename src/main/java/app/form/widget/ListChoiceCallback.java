/*
 * Applies the picker outcome for a SelectFieldWidget built from a JSON array select string. It
 * shows the item's text label but stores the whole JSON object string, looking both up at the same
 * index. It then pushes the values map to the data store held by ListChoiceClickListener and,
 * unless keepAlive is set, calls that listener's change listener.
 */
package app.form.widget;

import android.view.View;

import com.taizou.yfsaas.R;

import app.util2.DatePickerUtil;
import app.file.TextUtils2;

public class ListChoiceCallback
        implements DatePickerUtil.OptionCallback {
    public final ListChoiceClickListener listener;

    public ListChoiceCallback(ListChoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCleared() {
        // When both name and placeholder are set, the placeholder is applied last and stays. On
        // clear, the id maps to an empty string rather than being removed.
        if (!TextUtils2.isEmpty(this.listener.entity.getName())) {
            this.listener.widget.setText(this.listener.entity.getName());
            this.listener.widget.setTextColor(this.listener.widget.getResources().getColor(R.color.font_text));
        }
        if (!TextUtils2.isEmpty(this.listener.entity.getPlaceholder())) {
            this.listener.widget.setText(this.listener.entity.getPlaceholder());
            this.listener.widget.setTextColor(this.listener.widget.getResources().getColor(R.color.font_text2));
        }
        this.listener.values.put(this.listener.entity.getId(), "");
        this.listener.dataStore.setQueryParams(this.listener.values);
        if (!this.listener.keepAlive) {
            this.listener.callback.onChange();
        }
    }

    @Override
    public void onItemSelected(View view, int i) {
        // The widget fills labels and codes in the same order, so index i of one matches index i
        // of the other. For example, picking Red stores {"text":"Red","value":"1"}.
        this.listener.widget.setText((CharSequence) listener.labels.get(i));
        this.listener.widget.setTextColor(listener.widget.getResources().getColor(R.color.main_color));
        // the label is shown, the full JSON entry is stored
        this.listener.values.put(this.listener.entity.getId(), this.listener.codes.get(i));
        this.listener.dataStore.setQueryParams(this.listener.values);
        if (!listener.keepAlive) {
            this.listener.callback.onChange();
        }
    }
}
