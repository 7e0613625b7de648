/*
 * Form field for a multi-part list choice stored as a JSON array. renderValue shows the labels of
 * the entries joined by dashes and stores the raw array string under the widget id in the post map
 * before passing the map to dataSaver. The constructor runs it on the initial value, and it is
 * public, so it can be called again with a new value. A click starts ScrollListViewActivity for a
 * result with the widget id, uri, name, uri_param and the whole post map.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.ScrollListViewActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListWidgetView extends FormTextView {

    public Activity activity;

    private WidgetEntity entity;
    private Map postMap;

    public JSONArray selectedItems = new JSONArray();

    public ListWidgetView(Activity context, WidgetEntity mode, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height,boolean hasicon) throws JSONException {
        super(context, mode, width, primary, textColor, gravity, postMap, dataSaver, height,hasicon);
        String value=mode.getValue();
        this.postMap=postMap;
        this.entity=mode;
        this.activity=context;
        this.renderValue(value);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ScrollListViewActivity.class);
                intent.putExtra("id", mode.getId());
                intent.putExtra("uri", mode.getUri());
                intent.putExtra("name", mode.getName());
                intent.putExtra("postMap", (Serializable) postMap);
                intent.putExtra("uri_param", mode.getUri_param());
                activity.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
    }

    /**
     * 设置子项信息
     */
    public void renderValue(String value) {
        try {
            if(!TextUtils2.isEmpty(value))
            {
                // Only an array value is parsed, and each element must be a JSON object:
                // [{"label":"A"},{"label":"B"}] shows "A-B" and the raw string is stored
                // unchanged.
                if (value.startsWith("[") && value.endsWith("]")) {
                    JSONArray values = new JSONArray(value);
                    String labelStr="";
                    for (int i = 0; i < values.length(); i++) {
                        JSONObject item = (JSONObject) values.get(i);
                        String key= item.optString("key");
                        String val= item.optString("value");
                        String label= item.optString("label");
                        if(i==values.length()-1){
                            labelStr+=label;
                        }else {
                            labelStr+=label+"-";
                        }
                    }
                    this.setText(labelStr);
                    this.postMap.put(this.entity.getId(), value);
                    this.dataSaver.setQueryParams(postMap);
                }
                // Non-primary rows get the main colour for any non-empty value, array or not.
                if (!primary) {
                        this.setTextColor(this.getResources().getColor(R.color.main_color));
                }
            }
        } catch (JSONException e) {
            // A malformed array is only printed; the text, map and colour keep whatever they held
            // before the call.
            e.printStackTrace();
        }
    }
}
