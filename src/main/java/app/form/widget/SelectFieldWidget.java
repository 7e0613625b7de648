package app.form.widget;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.entity.BaseConfigEntity;
import com.dalmevio.mse.entity.BaseConfigListEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import app.listener.ChangeListener;
import app.util2.BaseUriUtil;
import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form text field whose options come from one of three sources, chosen by the widget's select
 * string: a "#"-separated list, a JSON array of objects, or a named entry in the stored base
 * config.
 */
public class SelectFieldWidget extends FormTextView {
    private BaseConfigListEntity configList;

    private Activity activity;
    private ChangeListener callback;
    private NavigationBar dataStore;

    /**
     * Writes the initial value into paramMap under the widget id and pushes the map to the data
     * store. paramBoolean becomes the listeners' keepAlive flag. Throws JSONException when the
     * value or select string looks like JSON but does not parse.
     */
    public SelectFieldWidget(Activity paramActivity, WidgetEntity paramWidgetModel, int paramInt, Map paramMap, ChangeListener paramChangeListener, boolean paramBoolean, NavigationBar paramDataStore, String paramString1, String paramString2, int paramInt1, boolean paramBoolean1) throws JSONException {
        super(paramActivity, paramWidgetModel, paramInt, paramBoolean, paramString1, paramString2, paramMap, paramDataStore, paramInt1, paramBoolean1);
        activity = paramActivity;
        callback = paramChangeListener;
        dataStore = paramDataStore;
        configList = new BaseConfigListEntity();
        String str1 = paramWidgetModel.getValue();
        String str2 = paramWidgetModel.getName();
        if (!TextUtils2.isEmpty(str1)) {
            // Only text and value are kept, so {"text":"A","value":"1","x":2} is stored as
            // {"text":"A","value":"1"}.
            if (str1.startsWith("{") && str1.endsWith("}")) {
                JSONObject localJSONObject8 = new JSONObject(str1);
                setText(localJSONObject8.optString("text"));
                paramMap.put(paramWidgetModel.getId(), new JSONObject().put("text", localJSONObject8.optString("text")).put("value", localJSONObject8.optString("value")).toString());
                paramDataStore.setQueryParams(paramMap);
            }else{
                setText(paramWidgetModel.getValue());
                paramMap.put(paramWidgetModel.getId(), getText().toString());
                paramDataStore.setQueryParams(paramMap);
            }
        } else {
            // With no value, the name is shown as a hint in font_text color and nothing is written
            // to the map.
            if (!TextUtils2.isEmpty(paramWidgetModel.getName())) {
                setText(str2);
                setTextColor(getResources().getColor(R.color.font_text));
            }
        }
        // "#" is tested before "[", so a JSON array containing "#" is split as plain text.
        if (paramWidgetModel.getSelect().contains("#")) {
            // split drops trailing empty parts: "A#B#" gives [A, B], while "#A" gives ["", A].
            String[] arrayOfString = paramWidgetModel.getSelect().split("#");
            ArrayList options = new ArrayList();
            if ((arrayOfString != null) && (arrayOfString.length > 0)) {
                for (int j = 0; j < arrayOfString.length; j++) {
                    options.add(j, arrayOfString[j]);
                }
            }
            SingleChoiceClickListener paramWidgetModel1 = new SingleChoiceClickListener(this, options, paramMap, paramWidgetModel, paramDataStore, paramBoolean, paramChangeListener);
            setOnClickListener(paramWidgetModel1);
        } else if (paramWidgetModel.getSelect().startsWith("[") && paramWidgetModel.getSelect().endsWith("]")) {
            String str3 = paramWidgetModel.getSelect();
            JSONArray localJSONArray = new JSONArray(str3);
            String[] arrayOfString1 = new String[localJSONArray.length()];
            String[] arrayOfString2 = new String[localJSONArray.length()];
            ArrayList codes = new ArrayList();
            ArrayList options = new ArrayList();
            // Each element must be an object with a "text" key, or getString throws. codes and
            // options stay index-aligned: codes holds the whole object as JSON, options holds its
            // text.
            for (int i = 0; i < localJSONArray.length(); i++) {
                JSONObject localJSONObject9 = localJSONArray.getJSONObject(i);
                arrayOfString1[i] = localJSONObject9.toString();
                arrayOfString2[i] = localJSONObject9.getString("text");
            }
            for (int i = 0; i < arrayOfString1.length; i++) {
                codes.add(i, arrayOfString1[i]);
            }
            for (int i = 0; i < arrayOfString2.length; i++) {
                options.add(i, arrayOfString2[i]);
            }
            ListChoiceClickListener paramWidgetModel2 = new ListChoiceClickListener(this, options, paramMap, paramWidgetModel, codes, paramDataStore, paramBoolean, paramChangeListener);
            setOnClickListener(paramWidgetModel2);
        } else {
            // When no base config is stored, no click listener is set.
            Object localObject = activity.getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUri), Context.MODE_PRIVATE).getString("baseconfig", null);
            if (!TextUtils2.isEmpty((String) localObject)) {
                configList.setData(JSON.parseArray((String) localObject, BaseConfigEntity.class));
                if ((configList.getData() != null) && (configList.getData().size() > 0)) {
                    bindSelectOptions(paramActivity, paramWidgetModel, configList.getData(), paramMap, paramBoolean);
                }
            }
        }
    }

    /**
     * Lets the listener and callback classes reach this widget's private state.
     */
    public static Activity getActivity(SelectFieldWidget paramSelectFieldWidget) {
        return paramSelectFieldWidget.activity;
    }

    public static NavigationBar getDataStore(SelectFieldWidget paramSelectFieldWidget) {
        return paramSelectFieldWidget.dataStore;
    }

    public static ChangeListener getCallback(SelectFieldWidget paramSelectFieldWidget) {
        return paramSelectFieldWidget.callback;
    }

    /**
     * Uses the config entry whose name equals the select string, and the last one when several
     * match. A stored value ["a","b"] yields the options a and b.
     */
    private void bindSelectOptions(Activity paramActivity, WidgetEntity paramWidgetModel, List<BaseConfigEntity> paramList, Map paramMap, boolean paramBoolean) {
        String str1 = null;
        if ((paramList != null) && (paramList.size() > 0)) {
            for (int i = 0; i < paramList.size(); i++) {
                if (paramList.get(i).getName().equals(paramWidgetModel.getSelect())) {
                    // drop the surrounding brackets of the stored list
                    str1 = paramList.get(i).getValue().substring(1, paramList.get(i).getValue().length() - 1);
                }
            }
        }
        // Items are split on every comma, so a quoted item that holds a comma is cut in two. Each
        // item must be at least two characters long, or substring throws.
        if (!TextUtils2.isEmpty(str1)) {
            String[] arrayOfString = str1.split(",");
            if ((arrayOfString != null) && (arrayOfString.length > 0)) {
                for (int k = 0; k < arrayOfString.length; k++) {
                    // drop the quotes around each item
                    arrayOfString[k] = arrayOfString[k].substring(1, arrayOfString[k].length() - 1);
                }
            }
            ArrayList options = new ArrayList();
            if ((arrayOfString != null) && (arrayOfString.length > 0)) {
                for (int i1 = 0; i1 < arrayOfString.length; i1++) {
                    options.add(i1, arrayOfString[i1]);
                }
            }
            ArrayChoiceClickListener paramWidgetModel1 = new ArrayChoiceClickListener(this, paramActivity, options, paramMap, paramWidgetModel, paramBoolean);
            setOnClickListener(paramWidgetModel1);
        } else {
            ArrayList options = new ArrayList();
            String  str2 = paramWidgetModel.getSelect();
            options.add(str2);
            SingleItemClickListener paramWidgetModel2 = new SingleItemClickListener(this, paramActivity, options, paramMap, paramWidgetModel, paramBoolean);
            setOnClickListener(paramWidgetModel2);
        }
    }
}
