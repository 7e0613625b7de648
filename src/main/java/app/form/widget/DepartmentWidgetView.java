/*
 * Form field for a department choice. A JSON-object value is shown by its department name and
 * reposted under the widget id as a JSON object holding only department_id and department. The map
 * is then passed to dataSaver, and an empty value falls back to the widget name. A click starts
 * the department screen for a result with the widget id, name and placeholder.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.DepartmentActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentWidgetView extends FormTextView {
    public DepartmentWidgetView(Activity context, WidgetEntity model, int width, boolean primary,  String textColor, String gravity,Map postMap, NavigationBar dataSaver, int height,boolean hasicon) throws JSONException {
        super(context, model, width, primary, textColor, gravity,postMap, dataSaver, height,hasicon);
        String value=model.getValue();
        String placeholder=model.getName();
        if (!TextUtils2.isEmpty(value)) {
            if (value.startsWith("{") && value.endsWith("}")) {
                JSONObject valueJson = new JSONObject(value);
                this.setText(valueJson.optString("department"));
                // optString turns missing keys into empty strings, so {"department":"Sales"} posts
                // an empty department_id next to the name "Sales".
                postMap.put(model.getId(), new JSONObject().put("department_id", valueJson.optString("department_id")).put("department", valueJson.optString("department")).toString());
                this.dataSaver.setQueryParams(postMap);
            }
            // Non-primary rows get the main colour for any non-empty value, JSON or not.
            if (!primary) {
                this.setTextColor(this.getResources().getColor(R.color.main_color));
            }
        } else {
            if (!TextUtils2.isEmpty(placeholder)) {
                this.setText(placeholder);
                this.setTextColor(this.getResources().getColor(R.color.font_text));
            }
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DepartmentActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("name", model.getName());
                intent.putExtra("placeHolder", model.getPlaceholder());
                context.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
    }


}
