/*
 * Builds a form text field that, when tapped, shows an option picker and writes the choice into
 * the shared form map. The constructor sets the initial text and map entry from the model value,
 * then picks a click listener by the select string. '#'-separated options go to
 * SingleChoiceClickListener and a JSON array goes to ListChoiceClickListener. Otherwise a named
 * entry in the stored base configuration goes to ArrayChoiceClickListener, or to
 * SingleItemClickListener when no entry matches. The static getters expose the activity, data
 * store and change listener to those listener and callback classes.
 */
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

public class SelectFieldWidget extends FormTextView {
    /**
     * Filled only when the select string names a stored configuration entry.
     */
    private BaseConfigListEntity configList;

    /**
     * These three fields are kept for the listeners and callbacks, which read them through the
     * static getters below.
     */
    private Activity activity;
    private ChangeListener callback;
    private NavigationBar dataStore;

    /**
     * Writes the initial value into postMap under the widget id and pushes the map to the data
     * store. primary becomes the listeners' keepAlive flag. Throws JSONException when the
     * value or select string looks like JSON but does not parse.
     */
    public SelectFieldWidget(Activity context, WidgetEntity model, int width, Map postMap, ChangeListener changeListener, boolean primary, NavigationBar dataSaver, String textColor, String gravity, int height, boolean hasicon) throws JSONException {
        super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height, hasicon);
        activity = context;
        callback = changeListener;
        dataStore = dataSaver;
        configList = new BaseConfigListEntity();
        String value = model.getValue();
        String name = model.getName();
        if (!TextUtils2.isEmpty(value)) {
            // A value such as {"text":"Red","value":"1"} shows Red and is stored back as a JSON
            // string holding only text and value. Other non-empty values are shown and stored as
            // plain text, and no colour is set on either path.
            if (value.startsWith("{") && value.endsWith("}")) {
                JSONObject valueObject = new JSONObject(value);
                setText(valueObject.optString("text"));
                postMap.put(model.getId(), new JSONObject().put("text", valueObject.optString("text")).put("value", valueObject.optString("value")).toString());
                dataSaver.setQueryParams(postMap);
            }else{
                setText(model.getValue());
                postMap.put(model.getId(), getText().toString());
                dataSaver.setQueryParams(postMap);
            }
        } else {
            // With no value, the name becomes the label in font_text, and postMap gets no entry
            // for this id.
            if (!TextUtils2.isEmpty(model.getName())) {
                setText(name);
                setTextColor(getResources().getColor(R.color.font_text));
            }
        }
        // '#' is checked first, so a JSON array containing '#' takes this branch. For example,
        // a#b#c gives the options a, b and c, and the picked string is stored as it is.
        if (model.getSelect().contains("#")) {
            String[] items = model.getSelect().split("#");
            ArrayList options = new ArrayList();
            if ((items != null) && (items.length > 0)) {
                for (int j = 0; j < items.length; j++) {
                    options.add(j, items[j]);
                }
            }
            SingleChoiceClickListener choiceListener = new SingleChoiceClickListener(this, options, postMap, model, dataSaver, primary, changeListener);
            setOnClickListener(choiceListener);
        } else if (model.getSelect().startsWith("[") && model.getSelect().endsWith("]")) {
            // Each element must be a JSON object with a text key, or JSONException is thrown. For
            // [{"text":"Red","value":"1"}], codes holds the object string and options holds Red,
            // both at index 0.
            JSONArray selectArray = new JSONArray(model.getSelect());
            String[] codeArray = new String[selectArray.length()];
            String[] textArray = new String[selectArray.length()];
            ArrayList codes = new ArrayList();
            ArrayList options = new ArrayList();
            for (int i = 0; i < selectArray.length(); i++) {
                JSONObject item = selectArray.getJSONObject(i);
                codeArray[i] = item.toString();
                textArray[i] = item.getString("text");
            }
            for (int i = 0; i < codeArray.length; i++) {
                codes.add(i, codeArray[i]);
            }
            for (int i = 0; i < textArray.length; i++) {
                options.add(i, textArray[i]);
            }
            ListChoiceClickListener choiceListener = new ListChoiceClickListener(this, options, postMap, model, codes, dataSaver, primary, changeListener);
            setOnClickListener(choiceListener);
        } else {
            // The configuration is read from a private preferences file named by baseUri through
            // BaseUriUtil.encodeToUnicode. When the entry is missing or parses to an empty list,
            // no click listener is installed.
            String baseConfig = activity.getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUri), Context.MODE_PRIVATE).getString("baseconfig", null);
            if (!TextUtils2.isEmpty(baseConfig)) {
                configList.setData(JSON.parseArray(baseConfig, BaseConfigEntity.class));
                if ((configList.getData() != null) && (configList.getData().size() > 0)) {
                    bindSelectOptions(context, model, configList.getData(), postMap, primary);
                }
            }
        }
    }

    /**
     * Static accessors let the listener and callback classes reach these private fields without
     * extra constructor arguments.
     */
    public static Activity getActivity(SelectFieldWidget widget) {
        return widget.activity;
    }

    public static NavigationBar getDataStore(SelectFieldWidget widget) {
        return widget.dataStore;
    }

    public static ChangeListener getCallback(SelectFieldWidget widget) {
        return widget.callback;
    }

    /**
     * Looks for the config whose name equals the select string; the loop keeps going after a
     * match, so the last duplicate wins. A value such as ["x","y"] loses its brackets, is split on
     * commas, and loses each item's quotes, giving x and y. The stored value and each item must be
     * at least two characters long, since one character is cut from each end.
     */
    private void bindSelectOptions(Activity context, WidgetEntity model, List<BaseConfigEntity> configs, Map postMap, boolean primary) {
        String storedList = null;
        if ((configs != null) && (configs.size() > 0)) {
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).getName().equals(model.getSelect())) {
                    // drop the surrounding brackets of the stored list
                    storedList = configs.get(i).getValue().substring(1, configs.get(i).getValue().length() - 1);
                }
            }
        }
        if (!TextUtils2.isEmpty(storedList)) {
            String[] items = storedList.split(",");
            if ((items != null) && (items.length > 0)) {
                for (int k = 0; k < items.length; k++) {
                    // drop the quotes around each item
                    items[k] = items[k].substring(1, items[k].length() - 1);
                }
            }
            ArrayList options = new ArrayList();
            if ((items != null) && (items.length > 0)) {
                for (int i = 0; i < items.length; i++) {
                    options.add(i, items[i]);
                }
            }
            // primary is passed as keepAlive, so a primary field does not notify the change
            // listener when an item is picked or cleared.
            ArrayChoiceClickListener choiceListener = new ArrayChoiceClickListener(this, context, options, postMap, model, primary);
            setOnClickListener(choiceListener);
        } else {
            // With no matching entry, the select string itself becomes the only option.
            ArrayList options = new ArrayList();
            options.add(model.getSelect());
            SingleItemClickListener choiceListener = new SingleItemClickListener(this, context, options, postMap, model, primary);
            setOnClickListener(choiceListener);
        }
    }
}
