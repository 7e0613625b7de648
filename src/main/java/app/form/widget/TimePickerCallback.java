/*
 * Applies a time that is picked or cleared in the picker opened by TimePickerClickListener,
 * updating the text, the values entry under the entity id and the data store together. Clearing
 * stores an empty string rather than removing the key. No change listener is called in either
 * case.
 */
package app.form.widget;

import app.util2.DatePickerUtil;

public class TimePickerCallback
        implements DatePickerUtil.DatePickListener {
    public final TimePickerClickListener listener;

    public TimePickerCallback(TimePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClear() {
        this.listener.widget.setText("");
        this.listener.values.put(this.listener.entity.getId(), "");
        this.listener.dataStore.setQueryParams(this.listener.values);
    }

    @Override
    public void onPicked(String time) {
        // The received string is shown and stored exactly as given.
        this.listener.widget.setText(time);
        this.listener.values.put(this.listener.entity.getId(), time);
        this.listener.dataStore.setQueryParams(this.listener.values);
    }
}
