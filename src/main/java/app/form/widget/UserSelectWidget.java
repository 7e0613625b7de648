/*
 * Form text field for picking a user. A preset JSON value fills its text and the shared value map,
 * otherwise the entity name is shown as a prompt, and a tap opens UserSelectActivity for a result.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.UserSelectActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择业务员
 *
 */
public class UserSelectWidget extends FormTextView {

    public UserSelectWidget(final Activity activity, final WidgetEntity gridEntityDataItem, int viewType, boolean isGrid, final String pageKey, final String formId,
                            final Map valueMap, final NavigationBar formSaver,
                            int style, boolean is_grid_placeholder) throws JSONException {
        super(activity, gridEntityDataItem, viewType, isGrid, pageKey, formId, valueMap, formSaver, style, is_grid_placeholder);

        String valueStr = gridEntityDataItem.getValue();
        String nameStr = gridEntityDataItem.getName();
        if (!TextUtils2.isEmpty(valueStr)) {
            // Only brace-wrapped values are parsed. The stored value keeps just department_id,
            // user_id and username, each read with optString so a missing key becomes an empty
            // string, and the updated map is then pushed to the form saver. A non-empty value that
            // is not brace-wrapped sets no text here.
            if (valueStr.startsWith("{") && valueStr.endsWith("}")) {
                JSONObject jsonObject = new JSONObject(valueStr);
                this.setText(jsonObject.optString("username"));
                JSONObject userInfo = new JSONObject();
                userInfo.put("department_id", jsonObject.optString("department_id"));
                userInfo.put("user_id", jsonObject.optString("user_id"));
                userInfo.put("username", jsonObject.optString("username"));
                valueMap.put(gridEntityDataItem.getId(), userInfo.toString());
                formSaver.setQueryParams(valueMap);
            }
            if (!isGrid)
                this.setTextColor(this.getResources().getColor(R.color.main_color));
        } else if (!TextUtils2.isEmpty(nameStr)) {
            // With no value, the name is shown in the plain text color as a prompt.
            this.setText(nameStr);
            this.setTextColor(this.getResources().getColor(R.color.font_text));
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserSelectActivity.class);
                intent.putExtra("id", gridEntityDataItem.getId());
                intent.putExtra("name", gridEntityDataItem.getName());
                intent.putExtra("placeHolder", gridEntityDataItem.getPlaceholder());
                // The picker's result returns to the activity's onActivityResult under request
                // code Global.INTENT_SEND, with this field's id, name and placeholder passed as
                // extras.
                activity.startActivityForResult(intent, Global.INTENT_SEND);
            }
        });
    }

}
