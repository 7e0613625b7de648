/*
 * Shows a building-room form field whose value holds a block, a unit and a room code, and opens
 * the room code screen when tapped. A brace-wrapped JSON value is shown as its non-empty parts
 * joined by '-'. A plain value is shown as it is. Any non-empty value is stored in the values map
 * as a JSON string with all three keys and pushed to the navigation bar. The click handler sends
 * that entry plus all current query params to the room code screen.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dalmevio.mse.activity.RoomCodeActivity;
import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.module.Global;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCodeWidget extends FormTextView {
    public RoomCodeWidget(final Activity activity, final WidgetEntity entity, int width, boolean isRequired, String fontColor, String fontLayout, final Map values, NavigationBar navigationBar, int height, boolean isEdit) throws JSONException {
        super(activity, entity, width, isRequired, fontColor, fontLayout, values, navigationBar, height, isEdit);
        
        String blockStr = "";
		String unitStr = "";
		String roomCodeStr = "";
		if (!TextUtils2.isEmpty(entity.getValue())) {//设置楼栋信息默认值
			// A value with only one brace passes this test but fails the inner one, so it is
			// neither parsed nor shown.
			if(entity.getValue().startsWith("{")||entity.getValue().endsWith("}")){
				if(entity.getValue().startsWith("{")&&entity.getValue().endsWith("}")){
					JSONObject json = new JSONObject(entity.getValue());//将"value"项的字符串转化成json对象,以便取json对象中的"block"、"unit"、"room_code"的值
					blockStr = json.optString("block");
					unitStr = json.optString("unit");
					roomCodeStr = json.optString("room_code");
					String contents = "";
					// Empty parts are skipped so no stray dashes appear: block "A", an empty unit
					// and room "101" give "A-101".
					if(!TextUtils.isEmpty(blockStr)){
						contents += blockStr;
					}
					if(!TextUtils.isEmpty(unitStr)){
						if(contents.length()>0){
							contents += "-"+unitStr;
						}else{
							contents += unitStr;
						}
					}
					if(!TextUtils.isEmpty(roomCodeStr)){
						if(contents.length()>0){
							contents += "-"+roomCodeStr;
						}else{
							contents += roomCodeStr;
						}
					}
					this.setText(contents);
				}
			}else{
				this.setText(entity.getValue());
			}
			// Built by concatenation, so for a plain value all three parts stay empty and the
			// entry is {"block":"","unit":"","room_code":""}.
			values.put(entity.getId(), "{\"block\":\""+blockStr+"\",\"unit\":\""+unitStr+"\",\"room_code\":\""+roomCodeStr+"\"}");
			navigationBar.setQueryParams(values);//更新临时变量
		}
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(activity, RoomCodeActivity.class);
				in.putExtra("id", entity.getId());
				Object selectObj = values.get(entity.getId());
				// A missing entry, as happens when the value was empty, sends an empty selection
				// string.
				if(selectObj != null){
					in.putExtra("selectedStr", selectObj.toString());
				}else{
					in.putExtra("selectedStr", "");
				}
				// The whole query-params map goes along as a Serializable extra. This cast
				// requires the map returned there to be serializable.
				in.putExtra("post", (Serializable) navigationBar.getQueryParams());
				in.putExtra("name", entity.getName());
				activity.startActivityForResult(in, Global.INTENT_SEND);
			}
		});
    }
}
