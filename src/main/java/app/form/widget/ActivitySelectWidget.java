package app.form.widget;

import android.app.Activity;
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

/**
 * Like SelectFieldWidget, but a click opens SingleSelectActivity for a result instead of an
 * in-place picker. The option source is chosen from the select string in the same way.
 */
public class ActivitySelectWidget
  extends FormTextView
{
  private BaseConfigListEntity configList;
  private WidgetEntity widgetEntity;
  
  /**
   * Throws JSONException when the value or select string looks like JSON but does not parse.
   */
  public ActivitySelectWidget(final Activity paramActivity, final WidgetEntity paramWidgetModel, int paramInt, boolean paramBoolean, String paramString1, String paramString2, Map paramMap, NavigationBar paramDataStore, int paramInt1, boolean paramBoolean1)
    throws JSONException
  {
    super(paramActivity, paramWidgetModel, paramInt, paramBoolean, paramString1, paramString2, paramMap, paramDataStore, paramInt1, paramBoolean1);
    this.configList = new BaseConfigListEntity();
    this.widgetEntity = paramWidgetModel;
    String str1 = paramWidgetModel.getValue();
    String str2 = paramWidgetModel.getName();
    JSONObject localJSONObject8;
    if (!TextUtils2.isEmpty(str1))
    {
      if ((str1.startsWith("{")) && (str1.endsWith("}")))
      {
        localJSONObject8 = new JSONObject(str1);
        setText(localJSONObject8.optString("text"));
        // Only text and value are kept, so {"text":"A","value":"1","x":2} is stored as
        // {"text":"A","value":"1"}.
        paramMap.put(paramWidgetModel.getId(), new JSONObject().put("text", localJSONObject8.optString("text")).put("value", localJSONObject8.optString("value")).toString());
        paramDataStore.setQueryParams(paramMap);
      }
      else
      {
        setText(paramWidgetModel.getValue());
        paramMap.put(paramWidgetModel.getId(), getText().toString());
        paramDataStore.setQueryParams(paramMap);
      }
      // A set value is shown in main_color only when paramBoolean is false.
      if (!paramBoolean) {
        setTextColor(getResources().getColor(R.color.main_color));
      }
    }
    else if (!TextUtils2.isEmpty(paramWidgetModel.getName()))
    {
      setText(str2);
      setTextColor(getResources().getColor(R.color.font_text));
    }
    // "#" is tested before "[", so a JSON array containing "#" is split as plain text. split drops
    // trailing empty parts, so "A#B#" gives [A, B].
    if (paramWidgetModel.getSelect().contains("#"))
    {
      String[] arrayOfString = paramWidgetModel.getSelect().split("#");
      // Arrays.asList returns a serializable list, which the Serializable cast in putExtra relies
      // on.
      final List localObject = Arrays.asList(arrayOfString);
      setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // The activity receives the current text as the preselected value, plus the options and
          // the widget's id, name and placeholder. Its result returns to paramActivity under
          // Global.INTENT_SEND.
          Intent localIntent = new Intent(paramActivity, SingleSelectActivity.class);
          localIntent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
          localIntent.putExtra("singleselect", (Serializable)localObject);
          localIntent.putExtra("id", paramWidgetModel.getId());
          localIntent.putExtra("name", paramWidgetModel.getName());
          localIntent.putExtra("placeHolder", paramWidgetModel.getPlaceholder());
          paramActivity.startActivityForResult(localIntent, Global.INTENT_SEND);
        }
      });
    }
    else
    {
      if ((paramWidgetModel.getSelect().startsWith("[")) && (paramWidgetModel.getSelect().endsWith("]")))
      {
        String str5 = paramWidgetModel.getSelect();
        JSONArray localJSONArray = new JSONArray(str5);
        String[] codeArray = new String[localJSONArray.length()];
        String[] arrayOfString2 = new String[localJSONArray.length()];
        final List<String> localObject1 = new ArrayList<>();
        // Each element must be an object with a "text" key, or getString throws.
        for (int k = 0; k < localJSONArray.length(); k++)
        {
          JSONObject localJSONObject9 = localJSONArray.getJSONObject(k);
          codeArray[k] = localJSONObject9.toString();
          arrayOfString2[k] = localJSONObject9.getString("text");
        }
        // The activity receives each option as its full JSON object, not only its text.
        for (int m = 0; m < codeArray.length; m++) {
          localObject1.add(m, codeArray[m]);
        }
        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymousView)
          {
            Intent localIntent = new Intent(paramActivity, SingleSelectActivity.class);
            localIntent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
            localIntent.putExtra("singleselect", (Serializable)localObject1);
            localIntent.putExtra("id", paramWidgetModel.getId());
            localIntent.putExtra("name", paramWidgetModel.getName());
            localIntent.putExtra("placeHolder", paramWidgetModel.getPlaceholder());
            paramActivity.startActivityForResult(localIntent, Global.INTENT_SEND);
          }
        });
      }
      else
      {
        // Mode 0 is Context.MODE_PRIVATE. When no base config is stored, no click listener is set.
        Object localObject = paramActivity.getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUri), 0).getString("baseconfig", null);
        if (!TextUtils2.isEmpty((String)localObject))
        {
          this.configList.setData(JSON.parseArray((String)localObject, BaseConfigEntity.class));
          if ((this.configList.getData() != null) && (this.configList.getData().size() > 0)) {
            bindSelectOptions(paramActivity, paramWidgetModel, this.configList.getData());
          }
        }
      }
    }
  }
  
  /**
   * Uses the config entry named by the select string, and the last one when several match. A
   * stored value ["a","b"] yields the options a and b.
   */
  private void bindSelectOptions(final Activity paramActivity, final WidgetEntity paramWidgetModel, List<BaseConfigEntity> paramList)
  {
    String localObject1 = null;
    if ((paramList != null) && (paramList.size() > 0)) {
      for (int j = 0; j < paramList.size(); j++)
      {
        if (paramList.get(j).getName().equals(paramWidgetModel.getSelect())) {
          // drop the surrounding brackets of the stored list
          localObject1 = paramList.get(j).getValue().substring(1, paramList.get(j).getValue().length() - 1);
        }
      }
    }
    if (!TextUtils2.isEmpty(localObject1))
    {
      // Splits on every comma, so a quoted item that holds a comma is cut in two. Every item needs
      // at least two characters, or substring throws.
      String[] arrayOfString = localObject1.split(",");
      if ((arrayOfString != null) && (arrayOfString.length > 0)) {
        for (int j = 0; j < arrayOfString.length; j++) {
          // drop the quotes around each item
          arrayOfString[j] = arrayOfString[j].substring(1, arrayOfString[j].length() - 1);
        }
      }
      final List localObject2 = Arrays.asList(arrayOfString);
      setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          Intent localIntent = new Intent(paramActivity, SingleSelectActivity.class);
          localIntent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
          localIntent.putExtra("singleselect", (Serializable)localObject2);
          localIntent.putExtra("id", paramWidgetModel.getId());
          localIntent.putExtra("name", paramWidgetModel.getName());
          localIntent.putExtra("placeHolder", paramWidgetModel.getPlaceholder());
          paramActivity.startActivityForResult(localIntent, Global.INTENT_SEND);
        }
      });
      // Returning here keeps the single-option fallback below from replacing this listener.
      return;
    }
    // When no entry matched, the select string itself is the only option.
    final ArrayList<String> localObject2 = new ArrayList<>();
    localObject2.add(paramWidgetModel.getSelect());
    setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        Intent localIntent = new Intent(paramActivity, SingleSelectActivity.class);
        localIntent.putExtra(Global.KEY_SINGLE_SELECTED, getText().toString());
        localIntent.putExtra("singleselect", (Serializable)localObject2);
        localIntent.putExtra("id", paramWidgetModel.getId());
        localIntent.putExtra("name", paramWidgetModel.getName());
        localIntent.putExtra("placeHolder", paramWidgetModel.getPlaceholder());
        paramActivity.startActivityForResult(localIntent, Global.INTENT_SEND);
      }
    });
  }
  
  /**
   * The entity this widget was built from.
   */
  public WidgetEntity getWidgetModel()
  {
    return this.widgetEntity;
  }
}
