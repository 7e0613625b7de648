/*
 * Builds one keyword-search cell for a form row and returns it from createView. The item's value,
 * when it is a JSON object, is shown as "keyword:field". That JSON is also written back into the
 * shared data map under the item id and pushed to the NavigationBar callback. A click opens
 * FuzzyQueryActivity for a result, passing the field read back from the map. updateText later
 * replaces the shown text, and it relies on the TextView that createView finds.
 */
package app.form.upimage;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.mse.activity.FuzzyQueryActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字搜索控件<br/>
 * 值为JSON时从中取出keyword与field并拼接显示<br/>
 * 点击后打开模糊查询页面<br/>
 */
public class KeywordSearchWidget {
	private List<WidgetEntity> items;
	private int position;

	private Activity activity;
	private Map dataMap;

	private NavigationBar callback;
	private TextView valueText;

	private int screenWidth = 0;

	public KeywordSearchWidget(Activity context, int i, List<WidgetEntity> items, Map dataMap, NavigationBar callback) {
		this.activity = context;
		this.items = items;
		this.position = i;
		this.dataMap = dataMap;
		this.callback = callback;

		// Display width minus 10dp is the total width that createView splits evenly among all
		// items of the row. For example, 1050 px shared by 3 items gives each cell 350 px.
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth() - DimensionKt.dpToPx(context, 10);
	}

	public View createView() {
		String queryFiled = "";
		String queryKeyWord = "";
		View convertView = LayoutInflater.from(activity).inflate(R.layout.layout_keywordsearch, null);
		LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_keywordsearch);
		LinearLayout.LayoutParams _layoutparam = new LinearLayout.LayoutParams(-1, -1);
		_layoutparam.width = screenWidth / items.size();

		int _margin = DimensionKt.dpToPx(activity, 5);
		_layoutparam.setMargins(_margin, _margin, _margin, _margin);
		itemLayout.setLayoutParams(_layoutparam);

		// valueText is assigned only here, so updateText must not run before createView.
		valueText = (TextView) convertView.findViewById(R.id.tv_keyword);
		if (!TextUtils2.isEmpty(items.get(position).getValue())) {
			// 判断是否为JSON格式的数据
			if (items.get(position).getValue().startsWith("{") || items.get(position).getValue().endsWith("}")) {
				if(items.get(position).getValue().startsWith("{") && items.get(position).getValue().endsWith("}")){
					try {
						JSONObject jsonObject = new JSONObject(items.get(position).getValue());
						queryKeyWord = jsonObject.optString("keyword");
						queryFiled = jsonObject.optString("field");
						// Text is set only when both parts are non-empty:
						// {"keyword":"abc","field":"name"} shows abc:name. A parse error leaves
						// the layout's own text.
						if(!TextUtils2.isEmpty(queryKeyWord) && !TextUtils2.isEmpty(queryFiled)){
							String currentResult = queryKeyWord + ":" + queryFiled;
							valueText.setText(currentResult);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				valueText.setText(items.get(position).getValue());
			}

			// The value is stored back as JSON so the click handler can read field from it. For a
			// plain-text value, both keyword and field are empty strings here.
			String json = "{\"keyword\":\"" + queryKeyWord + "\",\"field\":\"" + queryFiled + "\"}";
			dataMap.put(items.get(position).getId(), json);
			callback.setQueryParams(dataMap);
			valueText.setTextColor(activity.getResources().getColor(R.color.main_color));
		} else {
			if (!TextUtils2.isEmpty(items.get(position).getName())) {
				valueText.setText(items.get(position).getName());
				valueText.setTextColor(activity.getResources().getColor(R.color.searchHintColor));
			}
		}

		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select string lists the query options separated by '#', so "a#b" becomes [a,
				// b].
				String[] fuzzyQueryData = items.get(position).getSelect().split("#");
				List<String> mLists = Arrays.asList(fuzzyQueryData);
				// With no entry for this id the string is "null", which JSONObject rejects, so
				// field stays empty.
				String json = dataMap.get(items.get(position).getId())+"";
				String field = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					field = jsonObject.optString("field");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent intent=new Intent(activity, FuzzyQueryActivity.class);
				intent.putExtra("fuzzyQueryData", (Serializable) mLists);
				intent.putExtra("id", items.get(position).getId());
				intent.putExtra("Jposition", "" + position);
				intent.putExtra("name", items.get(position).getName());
				intent.putExtra("filed", field);
				intent.putExtra("isSearch", true);
				// The result returns to the host activity's onActivityResult under request code
				// Global.INTENT_SEND, with id and Jposition carried in the intent.
				activity.startActivityForResult(intent, Global.INTENT_SEND);
			}
		});
		return convertView;
	}

	/**
	 * Non-empty text is shown in the main color. Empty text restores the item name in the hint
	 * color, as createView does for an empty value.
	 */
	public void updateText(String text) {
		if (!TextUtils2.isEmpty(text)) {
			valueText.setText(text);
			valueText.setTextColor(activity.getResources().getColor(R.color.main_color));
		} else {
			valueText.setText(items.get(position).getName());
			valueText.setTextColor(activity.getResources().getColor(R.color.searchHintColor));
		}
	}
}
