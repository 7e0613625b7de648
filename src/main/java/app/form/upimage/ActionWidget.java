/*
 * Shows an action button labelled with the item's value, or with its name when the value is empty.
 * A click runs the item's action through ActionHandler, which is given the shared form data map.
 */
package app.form.upimage;

import android.app.Activity;
import android.view.View;

import com.dalmevio.mse.entity.WidgetEntity;

import app.util2.ActionHandler;
import app.file.TextUtils2;

import java.util.List;
import java.util.Map;

/**
 * 点击事件按钮
 */
public class ActionWidget extends BaseWidget {

	public ActionWidget(final Activity context, final int screenWidth, final int i, final List<WidgetEntity> items, final Map dataMap, String name,
			boolean isSearch, int all) {
		super(context, screenWidth, i, items, name, isSearch, all);
		String value =items.get(i).getValue();
		String omame =items.get(i).getName();
		if (!TextUtils2.isEmpty(value)) {
			setText(value);
		} else {
			if (!TextUtils2.isEmpty(omame)) {
				setText(omame);
			}
		}
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read again on every click, so its action is taken at click time.
				// Items with no action do nothing.
				if (items.get(i).getAction() != null) {
					new ActionHandler(context, items.get(i).getAction(), null, dataMap,null,null).performAction();
				}
			}
		});
	}
}
