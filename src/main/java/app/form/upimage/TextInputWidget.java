/*
 * Single-line masked input for one form item that applies the item's placeholder and rule. Every
 * change is filtered to an allowed character set, then written into the shared data map under the
 * item id, and the map is pushed to the NavigationBar callback.
 */
package app.form.upimage;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.List;
import java.util.Map;

/**
 * 创建常规的数据输入<br/>
 * @see #TextInputWidget(Activity, int, int, List, Map, NavigationBar)
 */

public class TextInputWidget extends EditText {

	private int screenWidth = 0;

	public TextInputWidget(Activity context, int width, final int i, final List<WidgetEntity> items, final Map dataMap, final NavigationBar callback) {
		super(context);

		setSingleLine(true);
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		if (items.size() == 1) {
			setWidth(screenWidth);
		} else {
			// With several items, the width is five sixths of the screen minus 60 px per item,
			// split evenly. For example, 1080 px and 3 items give (900 - 180) / 3 = 240 px.
			int widthValue = (screenWidth * 5 / 6 - items.size() * 60) / items.size();
			setWidth(widthValue);

		}
		this.getBackground().setAlpha(0);
		setTextSize(15);
		setPadding(0, 4, 0, 0);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		setTextColor(getResources().getColor(R.color.main_color));
		if (!TextUtils2.isEmpty(items.get(i).getPlaceholder())) {
			setHint(items.get(i).getPlaceholder());
		}

		if (!TextUtils2.isEmpty(items.get(i).getRule())) {
			if (items.get(i).getRule().equals("number")) {
				setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (items.get(i).getRule().startsWith("length")) {
				// A rule such as "length:20" takes the part after the last colon as the maximum
				// length, here 20. A non-numeric tail makes Integer.parseInt throw.
				int _maxLength = Integer.parseInt(items.get(i).getRule().substring(items.get(i).getRule().lastIndexOf(":") + 1, items.get(i).getRule().length()));
				InputFilter[] filters1 = new InputFilter[] { new InputFilter.LengthFilter(_maxLength) };
				setFilters(filters1);
			}
		}
		setSelection(getText().length());
		this.addTextChangedListener(new TextWatcher() {

			public String previous = "";
			public String allowedChars = "._0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";

			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString();
				// setText below fires this watcher again, and beforeTextChanged then records the
				// text being replaced. This early return ends the loop once a pass finds the text
				// unchanged.
				if (editable.equals(previous)) {
					return;
				}
				StringBuffer buff = new StringBuffer();

				// Only dots, underscores, ASCII digits and letters are kept, so "ab-1" becomes
				// "ab1".
				for (int i2 = 0; i2 < editable.length(); i2++)
					if (allowedChars.indexOf(editable.charAt(i2)) >= 0)
						buff.append(editable.charAt(i2));
				previous = buff.toString();

				TextInputWidget.this.setText(previous);
				// Places the cursor after the rewritten text before the value is stored.
				TextInputWidget.this.setSelection(TextInputWidget.this.getText().length());
				dataMap.put(items.get(i).getId(), TextInputWidget.this.getText().toString());
				callback.setQueryParams(dataMap);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previous = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

	}
}
