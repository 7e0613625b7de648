package app.form.upimage;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.entity.WidgetEntity;

import java.util.List;

import app.file.TextUtils2;

/**
 * A text field of a form or search bar showing the item's name (or the given text) in the given
 * colour: in a search bar (isSearch) it takes an equal share of the bar and is centred.
 */
public class BaseWidget extends TextView {

    public BaseWidget(Activity context, int width, int i, List<WidgetEntity> items, String name, boolean isSearch, int colorRes) {
        super(context);
        setTextSize(14);
        setSingleLine(true);
        setTextColor(getResources().getColor(colorRes));
        if (!TextUtils2.isEmpty(name)) {
            setText(name);
        } else {
            setText(items.get(i).getName());
        }
        if (isSearch) {
            setGravity(Gravity.CENTER);
            setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        } else {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (width > 0) {
                setWidth(width);
            }
        }
    }
}
