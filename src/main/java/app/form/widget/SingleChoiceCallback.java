/*
 * Applies the picker result for a SelectFieldWidget with '#'-separated options. The chosen string
 * is both shown and stored under the entity id in the shared values map. After each change, the
 * map is pushed to the data store held by SingleChoiceClickListener, and its change listener is
 * called only when keepAlive is false.
 */
package app.form.widget;

import android.view.View;

import com.taizou.yfsaas.R;

import app.util2.DatePickerUtil;
import app.file.TextUtils2;

public class SingleChoiceCallback
        implements DatePickerUtil.OptionCallback {
    public final SingleChoiceClickListener listener;

    public SingleChoiceCallback(SingleChoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCleared() {
        // When both name and placeholder are set, the placeholder is applied last and stays. With
        // neither set, the old selection remains visible even though its stored value is emptied.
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
        // options must hold strings for the CharSequence cast. i indexes the list the picker was
        // given, so picking the second entry of a#b#c stores b.
        this.listener.widget.setText((CharSequence) listener.options.get(i));
        this.listener.widget.setTextColor(listener.widget.getResources().getColor(R.color.main_color));
        this.listener.values.put(this.listener.entity.getId(), listener.options.get(i));
        this.listener.dataStore.setQueryParams(this.listener.values);
        if (!listener.keepAlive) {
            this.listener.callback.onChange();
        }
    }
}
