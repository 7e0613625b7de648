/*
 * Shows a map-location form field in the main color and, when tapped, opens the map location
 * screen with the field's id, name and placeholder. It sets no text or values-map entry of its
 * own. The result returns to the activity under request code INTENT_SEND.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.MapLocationActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;

import java.util.Map;

public class MapLocationWidget extends FormTextView {
    public MapLocationWidget(final Activity activity, final WidgetEntity entity, int width, boolean isRequired, String fontColor, String fontLayout, final Map values, NavigationBar navigationBar, int height, boolean isEdit) {
        super(activity, entity, width, isRequired, fontColor, fontLayout, values, navigationBar, height, isEdit);
        // The color is set unconditionally, whether or not the field is required or has a value.
        this.setTextColor(getResources().getColor(R.color.main_color));
        this.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View v) {
				Intent in = new Intent(activity, MapLocationActivity.class);
				in.putExtra("id", entity.getId());
				in.putExtra("name", entity.getName());
				in.putExtra("placeHolder", entity.getPlaceholder());
				activity.startActivityForResult(in, Global.INTENT_SEND);
			}
		});
    }
}
