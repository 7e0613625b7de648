/*
 * Shows an area form field (district and region) as text and opens the area picker when tapped. At
 * construction, a JSON value sets the text to "district-region". The same value is then rewritten
 * with only its four keys into the shared values map, and that map is pushed to the navigation
 * bar's query params. An empty value falls back to showing the entity name. The picker's result
 * returns to the activity under request code INTENT_SEND.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.AreaSelectActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaSelectWidget extends FormTextView {

    public AreaSelectWidget(final Activity activity, final WidgetEntity entity, int width, boolean isRequired, String fontColor, String fontLayout, final Map values, NavigationBar navigationBar, int height, boolean isEdit) throws JSONException {
        super(activity, entity, width, isRequired, fontColor, fontLayout, values, navigationBar, height, isEdit);
        String vals = entity.getValue();//格式：{"district":...,"district_id":...,"region":...,"region_id":...}
        String names = entity.getName();
        
        if (!TextUtils2.isEmpty(vals)) {
			// Only a value wrapped in braces is parsed. Any other non-empty value leaves the text
			// and the values map untouched, but the color change below still applies.
			if(vals.startsWith("{")&&vals.endsWith("}")){//设置行政区域默认值
				JSONObject json = new JSONObject(vals);
				// optString returns "" for a missing key, so {"district":"A"} shows "A-".
				this.setText(json.optString("district")+"-"+json.optString("region"));
				// A new object keeps only the four keys, so extra keys in the stored value are
				// dropped. Each of the four keys is written even when its value is empty.
				JSONObject areaJson = new JSONObject();
				areaJson.put("district", json.optString("district"));
				areaJson.put("district_id", json.optString("district_id"));
				areaJson.put("region", json.optString("region"));
				areaJson.put("region_id", json.optString("region_id"));
				values.put(entity.getId(), areaJson.toString());
				navigationBar.setQueryParams(values);
			}
			if(!isRequired){
				this.setTextColor(getResources().getColor(R.color.main_color));
			}
		} else {
			if (!TextUtils2.isEmpty(names)) {
				this.setText(names);
				this.setTextColor(getResources().getColor(R.color.font_text));
			}
		}
        
        this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activity, AreaSelectActivity.class);
				in.putExtra(Global.KEY_AREA_SELECT, Global.KEY_AREA_SINGLE_SELECT);
				in.putExtra("id", entity.getId());
				in.putExtra("name", entity.getName());
				in.putExtra("placeHolder", entity.getPlaceholder());
				// Single-select mode is requested through the KEY_AREA_SELECT extra, and the id,
				// name and placeholder go along as extras.
				activity.startActivityForResult(in, Global.INTENT_SEND);
			}
		});
    }

}
