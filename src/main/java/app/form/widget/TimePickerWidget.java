/*
 * Builds a form text field for a time of day. A non-empty model value is put into postMap under
 * the model id and pushed to dataSaver, and a tap opens the time picker through
 * TimePickerClickListener.
 */
package app.form.widget;

import android.app.Activity;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

public class TimePickerWidget
  extends FormTextView
{
  public TimePickerWidget(Activity context, WidgetEntity model, int width, boolean primary, Map postMap, NavigationBar dataSaver, String textColor, String gravity, int height, boolean hasicon)
  {
    super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height, hasicon);
    String value = model.getValue();
    // An empty value leaves postMap without an entry for this id, and this constructor does not
    // set the text itself.
    if (!TextUtils2.isEmpty(value))
    {
      postMap.put(model.getId(), value);
      dataSaver.setQueryParams(postMap);
    }
    final TimePickerClickListener clickListener = new TimePickerClickListener(this, context, postMap, model, dataSaver);
    setOnClickListener(clickListener);
  }

}
