/*
 * Form field for a min-max range with a unit. A JSON-object value other than "不限" is shown as
 * min-max plus unit and reposted as a min/max JSON string; otherwise the widget name is shown.
 * When the widget's select string is a JSON array, its objects become BoundEntity presets. A click
 * then opens BoundActivity for a result with those presets, the current bounds read back from the
 * text, and the id, name, placeholder and unit. A select string that is not an array leaves the
 * field with no click handler.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.BoundActivity;
import com.dalmevio.mse.entity.BoundEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RangeTextView extends FormTextView {
    public RangeTextView(Activity context, WidgetEntity model, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height,boolean hasicon) throws JSONException {
        super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height,hasicon);
        String value = model.getValue();
        String placeholder = model.getName();
        String unit = model.getUnit();
        // The literal "不限" is handled like an empty value, so the widget name is shown instead.
        if (!TextUtils2.isEmpty(value) && !value.equals("不限")) {
            if (value.startsWith("{") && value.endsWith("}")) {
                JSONObject json = new JSONObject(value);
                String min = json.optString("min");
                String max = json.optString("max");
                if(TextUtils2.isEmpty(min)){
                    min ="";
                }
                if (TextUtils2.isEmpty(max)) {
                    max="";
                }
                // Text appears only when both bounds are set: min 10, max 100 and unit "m" show
                // "10-100m"; with either missing the text is empty but the map still gets both.
                if (!TextUtils2.isEmpty(max) && !TextUtils2.isEmpty(min)) {
                    this.setText(min+"-"+max + unit);
                }
                else {
                    this.setText("");
                }
                // The JSON is built by string concatenation, so min 10 with no max posts
                // {"min":"10","max":""}.
                postMap.put(model.getId(), "{\"min\":\"" + min + "\",\"max\":\"" + max + "\"}");
                dataSaver.setQueryParams(postMap);
            }
            if (!primary) {
                    this.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else {
            if (!TextUtils2.isEmpty(placeholder)) {
                this.setText(placeholder);
                this.setTextColor(getResources().getColor(R.color.font_text));
            }
        }
        if (model.getSelect().startsWith("[") && model.getSelect().endsWith("]")) {
            String select = model.getSelect();
            JSONArray optionalValues = new JSONArray(select);
            final  List<BoundEntity> entities=new ArrayList<>();
            if(optionalValues.length()>0)
            {
                for (int i = 0; i < optionalValues.length(); i++) {
                    BoundEntity entity =new BoundEntity();
                    // optJSONObject returns null for an element that is not an object, so each
                    // element of select must be an object.
                    JSONObject option = optionalValues.optJSONObject(i);
                    entity.setName(option.optString("name"));
                    entity.setMax(option.optString("max"));
                    entity.setMin(option.optString("min"));
                    entities.add(entity);
                }
            }

            // The listener reads the shown text when it is clicked, so it sees any text set after
            // construction.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BoundActivity.class);
                    String text = RangeTextView.this.getText().toString();
                    // The picker is prefilled only when the text splits into exactly two parts.
                    // The unit is removed from the max part ("100m"), and the placeholder text yields one
                    // part, so nothing is prefilled.
                    String[] texts = text.split("-");
                    if (texts.length == 2) {
                        String maxText = texts[1];
                        if (!TextUtils2.isEmpty(unit) && maxText.endsWith(unit)) {
                            maxText = maxText.substring(0, maxText.length() - unit.length());
                        }
                        intent.putExtra("min",texts[0]);
                        intent.putExtra("max",maxText);
                    }
                    intent.putExtra("id", model.getId());
                    // entities is an ArrayList, so the Serializable cast holds for the preset
                    // list.
                    intent.putExtra("boundData", (Serializable) entities);
                    intent.putExtra("name", model.getName());
                    intent.putExtra("placeHolder", model.getPlaceholder());
                    intent.putExtra("unit", model.getUnit());
                    context.startActivityForResult(intent, Global.INTENT_SEND);
                }
            });
        }
    }


}
