package app.main.core.form;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dalmevio.mse.entity.TestViewEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import java.util.List;
import java.util.Map;

import app.file.TextUtils2;
import app.util2.NavigationBar;

/**
 * A form's text field: shows the item's value (or its placeholder), keeps what is typed in the
 * form's values under the item id and hands them to the title bar, whose buttons post them. The
 * item's rule "number" asks for digits and "length:N" limits the text to N characters.
 */
public class InputWidget extends EditText {

    public InputWidget(Activity context, TestViewEntity row, int position, final int i, final List<WidgetEntity> items,
                       final Map values, final NavigationBar titleBar) {
        super(context);
        final WidgetEntity item = items.get(i);
        setSingleLine(true);
        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        setWidth(items.size() == 1 ? screenWidth * 5 / 6 : (screenWidth * 5 / 6 - items.size() * 60) / items.size());
        getBackground().setAlpha(0);
        setTextSize(15);
        setTextColor(getResources().getColor(R.color.main_color));
        if (!TextUtils2.isEmpty(item.getPlaceholder())) {
            setHint(item.getPlaceholder());
        }
        String rule = item.getRule();
        if ("number".equals(rule)) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (rule != null && rule.startsWith("length")) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(rule.substring(rule.lastIndexOf(":") + 1)))});
        }
        if (!TextUtils2.isEmpty(item.getValue())) {
            setText(item.getValue());
            values.put(item.getId(), item.getValue());
        }
        setEnabled(!item.isDisabled());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                values.put(item.getId(), s.toString());
                if (titleBar != null) {
                    titleBar.setQueryParams(values);
                }
            }
        });
    }
}
