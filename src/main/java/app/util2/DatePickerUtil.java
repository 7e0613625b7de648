package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.jzxiang.pickerview.data.Type;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The pickers the form widgets open: a list of options, a date and an hour-minute time. Each
 * dialog also offers "清空", which clears the field.
 */
public class DatePickerUtil {

    public interface OptionCallback {
        void onCleared();

        void onItemSelected(android.view.View view, int index);
    }

    public interface DatePickListener {
        void onClear();

        void onPicked(String date);
    }

    public static AlertDialog showOptions(Activity activity, List<?> items, final OptionCallback callback) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ListView list = dialog[0].getListView();
                        callback.onItemSelected(list == null ? null : list.getChildAt(which - list.getFirstVisiblePosition()), which);
                    }
                })
                .setNeutralButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCleared();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog[0];
    }

    /** A date (Type.YEAR_MONTH_DAY) or an hour and minute (Type.HOURS_MINS), handed back in the given pattern. */
    public static AlertDialog showDatePicker(Activity activity, Type type, final String pattern, final DatePickListener listener) {
        final Calendar now = Calendar.getInstance();
        AlertDialog dialog;
        if (type == Type.HOURS_MINS) {
            dialog = new TimePickerDialog(activity, (view, hour, minute) -> {
                now.set(Calendar.HOUR_OF_DAY, hour);
                now.set(Calendar.MINUTE, minute);
                listener.onPicked(format(now, pattern));
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        } else {
            dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
                now.set(year, month, day);
                listener.onPicked(format(now, pattern));
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清空", (d, which) -> listener.onClear());
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTimePicker(Activity activity, Type type, String pattern, DatePickListener listener) {
        return showDatePicker(activity, type, pattern, listener);
    }

    /** Whether the time of day now lies from start to end; a range past midnight (19:00 to 07:00) wraps. */
    public static boolean isNowBetween(int startHour, int startMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = startHour * 60 + startMinute;
        int end = endHour * 60 + endMinute;
        return start <= end ? minute >= start && minute <= end : minute >= start || minute <= end;
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
