/*
 * Shows a fuzzy-query form field and, when tapped, opens a keyword search screen with the field's
 * '#'-separated option list. A brace-wrapped JSON value supplies a keyword and a field, shown as
 * "keyword:field". A value with neither brace is shown as it is. For any non-empty value, a
 * {"keyword","field"} JSON string is written into the shared values map and pushed to the
 * navigation bar. The click handler later reads the field back from that same map entry.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmevio.mse.activity.FuzzyQueryActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuzzyQueryWidget extends FormTextView {

	public FuzzyQueryWidget(final Activity activity, final WidgetEntity entity, int width, boolean isRequired, String fontColor, String fontLayout, final Map values, NavigationBar navigationBar, int height, boolean isEdit) throws JSONException {
		super(activity, entity, width, isRequired, fontColor, fontLayout, values, navigationBar, height, isEdit);
		
		String keyword = "";
		String field = "";
		if (!TextUtils2.isEmpty(entity.getValue())) {//设置模糊查询默认值
			// A value with only one brace passes this test but fails the inner one, so nothing is
			// displayed for it. Only a value with neither brace is shown verbatim.
			if(entity.getValue().startsWith("{")||entity.getValue().endsWith("}")){
				if(entity.getValue().startsWith("{")&&entity.getValue().endsWith("}")){
					JSONObject json = new JSONObject(entity.getValue());//将"value"项的字符串转化成json对象,以便取json对象中的"keyword"的值
					keyword = json.optString("keyword");
					field = json.optString("field");
					// Text is set only when both parts are non-empty; for example
					// {"keyword":"abc","field":"name"} shows "abc:name".
					if(!TextUtils2.isEmpty(keyword)&&!TextUtils2.isEmpty(field)){
						this.setText(keyword+":"+field);
					}
				}
			}else{
				this.setText(entity.getValue());
			}
			// The stored JSON is built by concatenating the parsed parts. For a plain value both
			// parts stay empty, so the entry is {"keyword":"","field":""}.
			values.put(entity.getId(), "{\"keyword\":\""+keyword+"\",\"field\":\""+field+"\"}");
			navigationBar.setQueryParams(values);//更新临时变量
			
			if(!isRequired){//非必填项，设置字体颜色
				this.setTextColor(getResources().getColor(R.color.main_color));
			}
		}else {
			if (!TextUtils2.isEmpty(entity.getName())) {
				this.setText(entity.getName());
				this.setTextColor(getResources().getColor(R.color.font_text));
			}
		}
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Options come from splitting the select string on '#', so "a#b#c" gives [a, b,
				// c].
				List<String> fuzzyData = Arrays.asList(entity.getSelect().split("#"));
				Object obj = values.get(entity.getId());
				// String concatenation turns a missing map entry into "null", which JSONObject
				// rejects. The catch then leaves tips as "".
				String str = obj+"";
				String tips = "";
				try {
					tips = new JSONObject(str).optString("field");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent in = new Intent(activity, FuzzyQueryActivity.class);
				in.putExtra("fuzzyQueryData", (Serializable) fuzzyData);//fuzzyQueryData存放fuzzyData
				in.putExtra("id", entity.getId());
				in.putExtra("name", entity.getName());
				// The previously chosen field is passed as a hint, with search mode switched off
				// for this launch.
				in.putExtra("filed", tips);
				in.putExtra("isSearch", false);
				in.putExtra("placeHolder", entity.getPlaceholder());
				activity.startActivityForResult(in, Global.INTENT_SEND);
			}
		});
		
	}
}
