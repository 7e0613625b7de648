/*
 * Form field for a single date. The constructor posts any preset value under the widget id and
 * passes the map to dataSaver. A click opens a year-month-day picker whose callbacks either clear
 * or set the field and update that same map entry. For non-primary rows only, they then notify
 * changeListener. The map is written in place, so the caller's map sees each change.
 */
package app.form.widget;

import android.app.Activity;
import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import app.util2.DatePickerUtil;
import app.util2.NavigationBar;
import app.file.TextUtils2;

import app.listener.ChangeListener;

import java.util.Map;

public class DateWidgetView extends FormTextView {

    public DateWidgetView(Activity context, WidgetEntity model, int width, boolean primary, Map postMap, ChangeListener changeListener, NavigationBar dataSaver, String textColor, String gravity, int height,boolean hasicon) {
        super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height,hasicon);
        // On primary rows the calendar icon replaces any arrow drawable the base constructor put
        // on the right.
        if (primary) {
            this.setIcon(getResources().getDrawable(R.drawable.calendar));
        }
        String value = model.getValue();
        if (!TextUtils2.isEmpty(value)) {
            postMap.put(model.getId(), value);
            dataSaver.setQueryParams(postMap);
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.jzxiang.pickerview.data.Type type = com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY;
                DatePickerUtil.showDatePicker(context, type, "yyyy-MM-dd", new DatePickerUtil.DatePickListener() {
                    @Override
                    public void onClear() {
                        // Clearing restores the same fallback as the base constructor: the
                        // placeholder wins over the name because it is set last, and the text is
                        // empty when both are missing.
                        if (!TextUtils2.isEmpty(model.getName())) {
                            DateWidgetView.this.setText(model.getName());
                            DateWidgetView.this.setTextColor(DateWidgetView.this.getResources().getColor(R.color.font_text));
                        }
                        if (!TextUtils2.isEmpty(model.getPlaceholder())) {
                            DateWidgetView.this.setText(model.getPlaceholder());
                            DateWidgetView.this.setTextColor(DateWidgetView.this.getResources().getColor(R.color.font_text2));
                        }
                        if (TextUtils2.isEmpty(model.getName()) && TextUtils2.isEmpty(model.getPlaceholder())) {
                            DateWidgetView.this.setText("");
                        }
                        // The key is kept with an empty string rather than removed, so the map
                        // still carries the field after clearing.
                        postMap.put(model.getId(), "");
                        dataSaver.setQueryParams(postMap);
                        if(!primary) {
                            changeListener.onChange();
                        }
                    }

                    @Override
                    public void onPicked(String time) {
                        // The picked string is shown, stored and pushed to dataSaver in that
                        // order, so dataSaver always gets the map that already holds the new date.
                        DateWidgetView.this.setText(time);
                        DateWidgetView.this.setTextColor(DateWidgetView.this.getResources().getColor(R.color.main_color));
                        postMap.put(model.getId(), time);
                        dataSaver.setQueryParams(postMap);
                        if(!primary) {
                            changeListener.onChange();
                        }
                    }
                });
            }
        });
    }


}
