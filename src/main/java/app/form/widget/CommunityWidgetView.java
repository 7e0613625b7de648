/*
 * Form field for a district-region-community choice. When the widget value is a JSON object, the
 * constructor copies its six district, region and community fields into a new object, shows the
 * three names joined by dashes, stores the copy under the widget id in the post map and passes the
 * map to dataSaver. A click starts the community selection screen with startActivityForResult and
 * request code Global.INTENT_SEND, passing the widget id, name and placeholder.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.CommunitySelectActivity;
import com.dalmevio.mse.entity.DistrictEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityWidgetView extends FormTextView {
    public DistrictEntity district;

    public CommunityWidgetView(Activity context, WidgetEntity model, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height, boolean hasicon) throws JSONException {
        super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height,hasicon);
        String value=model.getValue();
        String placeholder=model.getName();
        if (!TextUtils2.isEmpty(value)) {
            // A non-JSON value is neither parsed nor posted here, so the raw text set by
            // FormTextView stays.
            if (value.startsWith("{") && value.endsWith("}")) {
                JSONObject valueJson = new JSONObject(value);
                // Only these six keys are kept, and optString turns a missing key into an empty
                // string, so {"district":"A"} posts empty region and community fields and shows
                // "A--".
                JSONObject json=new JSONObject();
                json.put("district", valueJson.optString("district"));
                json.put("district_id", valueJson.optString("district_id"));
                json.put("region",  valueJson.optString("region"));
                json.put("region_id", valueJson.optString("region_id"));
                json.put("community",  valueJson.optString("community"));
                json.put("community_id",  valueJson.optString("community_id"));
                this.setText(valueJson.optString("district")+"-"+valueJson.optString("region")+"-"+valueJson.optString("community"));
                postMap.put(model.getId(), json.toString());
                this.dataSaver.setQueryParams(postMap);
            }
            // Non-primary rows get the main colour for any non-empty value, whether or not it is
            // JSON.
            if (!primary) {
                this.setTextColor(this.getResources().getColor(R.color.main_color));
            }
        } else {
            // With no value the widget name is shown, replacing the placeholder text and colour
            // the base constructor may have chosen.
            if ( !TextUtils2.isEmpty(placeholder)) {
                this.setText(placeholder);
                this.setTextColor(this.getResources().getColor(R.color.font_text));
            }
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunitySelectActivity.class);
                intent.putExtra(Global.KEY_AREA_SELECT, Global.KEY_AREA_SINGLE_SELECT);
                intent.putExtra("id", model.getId());
                intent.putExtra("name", model.getName());
                intent.putExtra("placeHolder", model.getPlaceholder());
                context.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
    }


}
