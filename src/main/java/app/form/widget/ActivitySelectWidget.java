/*
 * Builds a form text field whose tap opens SingleSelectActivity with a list of options. The
 * constructor first fills the shown text and postMap from the model's value. It then picks the
 * option source from the model's select string: a '#'-separated list, a JSON array, or the name of
 * an entry in the stored base configuration, which bindSelectOptions handles. Each branch installs
 * a click listener that starts the activity for a result, and the widget changes neither its text
 * nor postMap when tapped.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.activity.SingleSelectActivity;
import com.dalmevio.mse.entity.BaseConfigEntity;
import com.dalmevio.mse.entity.BaseConfigListEntity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectWidget
  extends FormTextView
{
  /**
   * Holds the parsed base configuration list; it is filled only in the stored-configuration branch
   * of the constructor.
   */
  private BaseConfigListEntity configList;
  /**
   * Kept so that getWidgetModel can return the model this widget was built from.
   */
  private WidgetEntity widgetEntity;
  
  /**
   * Writes any initial value into postMap under the model id and hands the whole map to dataSaver.
   * Throws JSONException when a brace- or bracket-wrapped string does not parse, or when an array
   * element is not an object or lacks "text". getSelect must not be null, since every branch calls
   * a method on it.
   */
  public ActivitySelectWidget(final Activity context, final WidgetEntity model, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height, boolean hasicon)
    throws JSONException
  {
    super(context, model, width, primary, textColor, gravity, postMap, dataSaver, height, hasicon);
    this.configList = new BaseConfigListEntity();
    this.widgetEntity = model;
    String value = model.getValue();
    String name = model.getName();
    JSONObject valueObject;
    if (!TextUtils2.isEmpty(value))
    {
      // A value such as {"text":"Red","value":"1"} is shown as Red and stored again as a JSON
      // string holding only text and value. Other keys are dropped, and a missing key becomes an
      // empty string through optString.
      if ((value.startsWith("{")) && (value.endsWith("}")))
      {
        valueObject = new JSONObject(value);
        setText(valueObject.optString("text"));
        postMap.put(model.getId(), new JSONObject().put("text", valueObject.optString("text")).put("value", valueObject.optString("value")).toString());
        dataSaver.setQueryParams(postMap);
      }
      else
      {
        // Any other non-empty value is shown and stored as plain text.
        setText(model.getValue());
        postMap.put(model.getId(), getText().toString());
        dataSaver.setQueryParams(postMap);
      }
      // A set value is shown in main_color only when primary is false.
      if (!primary) {
        setTextColor(getResources().getColor(R.color.main_color));
      }
    }
    else if (!TextUtils2.isEmpty(model.getName()))
    {
      // With no value, the name serves as the label in font_text and nothing is put into postMap
      // for this id.
      setText(name);
      setTextColor(getResources().getColor(R.color.font_text));
    }
    // The option source is chosen in this order: a '#' anywhere wins, then a string wrapped in
    // square brackets, then a lookup by name in the stored configuration. For example a#b#c yields
    // the options a, b and c, and a JSON array containing '#' would take this first branch.
    if (model.getSelect().contains("#"))
    {
      String[] items = model.getSelect().split("#");
      // Arrays.asList gives a fixed-size list backed by items, and that list is sent as the
      // Serializable extra.
      final List options = Arrays.asList(items);
      setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The activity receives the current text as the preselected value, plus the options and
          // the widget's id, name and placeholder. Its result returns to context under
          // Global.INTENT_SEND.
          Intent intent = new Intent(context, SingleSelectActivity.class);
          intent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
          intent.putExtra("singleselect", (Serializable)options);
          intent.putExtra("id", model.getId());
          intent.putExtra("name", model.getName());
          intent.putExtra("placeHolder", model.getPlaceholder());
          context.startActivityForResult(intent, Global.INTENT_SEND);
        }
      });
    }
    else
    {
      if ((model.getSelect().startsWith("[")) && (model.getSelect().endsWith("]")))
      {
        // Each array element must be a JSON object; getJSONObject and getString throw
        // JSONException otherwise.
        JSONArray selectArray = new JSONArray(model.getSelect());
        String[] codeArray = new String[selectArray.length()];
        String[] textArray = new String[selectArray.length()];
        final List<String> options = new ArrayList<>();
        for (int k = 0; k < selectArray.length(); k++)
        {
          JSONObject item = selectArray.getJSONObject(k);
          // The activity receives each whole object as a string, so [{"text":"Red","value":"1"}]
          // becomes the single option {"text":"Red","value":"1"}, not the label Red.
          codeArray[k] = item.toString();
          textArray[k] = item.getString("text");
        }
        for (int m = 0; m < codeArray.length; m++) {
          options.add(m, codeArray[m]);
        }
        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View view)
          {
            Intent intent = new Intent(context, SingleSelectActivity.class);
            intent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
            intent.putExtra("singleselect", (Serializable)options);
            intent.putExtra("id", model.getId());
            intent.putExtra("name", model.getName());
            intent.putExtra("placeHolder", model.getPlaceholder());
            context.startActivityForResult(intent, Global.INTENT_SEND);
          }
        });
      }
      else
      {
        // The configuration is read from a private preferences file whose name is baseUri passed
        // through BaseUriUtil.encodeToUnicode. With no "baseconfig" entry, or with a parsed list
        // that is empty, no click listener is installed here.
        String baseConfig = context.getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUri), Context.MODE_PRIVATE).getString("baseconfig", null);
        if (!TextUtils2.isEmpty(baseConfig))
        {
          // The stored string is parsed as a JSON array of BaseConfigEntity objects.
          this.configList.setData(JSON.parseArray(baseConfig, BaseConfigEntity.class));
          if ((this.configList.getData() != null) && (this.configList.getData().size() > 0)) {
            bindSelectOptions(context, model, this.configList.getData());
          }
        }
      }
    }
  }
  
  /**
   * Finds the config entry whose name equals the select string and turns its bracketed list value
   * into options. The loop does not stop at a match, so with duplicate names the last one wins.
   * The matched value and each item must be at least two characters long, because substring cuts
   * one character from each end.
   */
  private void bindSelectOptions(final Activity context, final WidgetEntity model, List<BaseConfigEntity> configs)
  {
    String storedList = null;
    if ((configs != null) && (configs.size() > 0)) {
      for (int j = 0; j < configs.size(); j++)
      {
        if (configs.get(j).getName().equals(model.getSelect())) {
          // drop the surrounding brackets of the stored list
          storedList = configs.get(j).getValue().substring(1, configs.get(j).getValue().length() - 1);
        }
      }
    }
    // For example, the value ["x","y"] loses its brackets to become "x","y". When no entry
    // matches, or the stripped list is empty, control falls through to the single-option listener
    // below.
    if (!TextUtils2.isEmpty(storedList))
    {
      // The list is split on every comma, whether or not the comma sits inside quotes.
      String[] items = storedList.split(",");
      if ((items != null) && (items.length > 0)) {
        for (int j = 0; j < items.length; j++) {
          // drop the quotes around each item
          items[j] = items[j].substring(1, items[j].length() - 1);
        }
      }
      final List options = Arrays.asList(items);
      setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          Intent intent = new Intent(context, SingleSelectActivity.class);
          intent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
          intent.putExtra("singleselect", (Serializable)options);
          intent.putExtra("id", model.getId());
          intent.putExtra("name", model.getName());
          intent.putExtra("placeHolder", model.getPlaceholder());
          context.startActivityForResult(intent, Global.INTENT_SEND);
        }
      });
      // Returning here keeps the fallback listener below from replacing this one.
      return;
    }
    // As a fallback, the select string itself becomes the only option. For example, a select of
    // Size with no matching entry offers just Size.
    final ArrayList<String> options = new ArrayList<>();
    options.add(model.getSelect());
    setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(context, SingleSelectActivity.class);
        intent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
        intent.putExtra("singleselect", options);
        intent.putExtra("id", model.getId());
        intent.putExtra("name", model.getName());
        intent.putExtra("placeHolder", model.getPlaceholder());
        context.startActivityForResult(intent, Global.INTENT_SEND);
      }
    });
  }
  
  /**
   * Returns the same model reference that was passed to the constructor.
   */
  public WidgetEntity getWidgetModel()
  {
    return this.widgetEntity;
  }
}
