package app.form.widget;

import android.app.Activity;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

/**
 * Form field for an hour and minute, picked through DatePickerUtil.
 */
public class TimePickerWidget
  extends FormTextView
{
  public TimePickerWidget(Activity paramActivity, WidgetEntity paramWidgetModel, int paramInt, boolean paramBoolean, Map paramMap, NavigationBar paramDataStore, String paramString1, String paramString2, int paramInt1, boolean paramBoolean1)
  {
    super(paramActivity, paramWidgetModel, paramInt, paramBoolean, paramString1, paramString2, paramMap, paramDataStore, paramInt1, paramBoolean1);
    String str = paramWidgetModel.getValue();
    // An empty initial value leaves the map and data store untouched until the user picks or
    // clears.
    if (!TextUtils2.isEmpty(str))
    {
      paramMap.put(paramWidgetModel.getId(), str);
      paramDataStore.setQueryParams(paramMap);
    }
    final TimePickerClickListener widgetModel = new TimePickerClickListener(this, paramActivity, paramMap, paramWidgetModel, paramDataStore);
    setOnClickListener(widgetModel);
  }

}
