/*
 * Shows a multi-select form field as a ';'-terminated list of chosen items and opens the
 * multi-select screen when tapped. If the entity's select string contains '#', it is split there
 * into options. Otherwise it is treated as a config name and looked up in the base-config entries
 * cached in shared preferences, and bindOptions turns the matching entry's value into options. A
 * non-empty value is stored in the values map in the same ';'-terminated form and pushed to the
 * navigation bar.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dalmevio.mse.activity.MultiSelectActivity;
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

public class MultiSelectWidget extends FormTextView {

    /**
     * Filled only on the path without '#', from the cached "baseconfig" JSON.
     */
    private BaseConfigListEntity configList = new BaseConfigListEntity();

    public MultiSelectWidget(final Activity activity, final WidgetEntity entity, final int width, boolean isRequired, String fontColor, String fontLayout, final Map values, NavigationBar navigationBar, int height, boolean isEdit) {
        super(activity, entity, width, isRequired, fontColor, fontLayout, values, navigationBar, height, isEdit);
        
        String vals = entity.getValue();
        String names = entity.getName();
        if (!TextUtils2.isEmpty(vals)) {
			// split drops trailing empty strings, so "a;b;;" splits to [a, b], rejoins as "a;b",
			// and shows "a;b;". A middle gap survives: "a;;b" shows "a;;b;".
			if(entity.getValue().contains(";")){//按";"拆分后重新拼接
				String[] multiStr = entity.getValue().split(";");
				String contents = "";
				for (int m = 0; m < multiStr.length; m++) {
					if(m == 0){
						contents += multiStr[m];
					}else{
						contents += ";" + multiStr[m];
					}
				}
				this.setText(contents+";");
			}else{
				// A single item gets a trailing ';', so "x" shows "x;".
				this.setText(entity.getValue()+";");
			}
			
            values.put(entity.getId(), this.getText().toString());//保存当前值  保存成 值+";"
            navigationBar.setQueryParams(values);
            if(!isRequired){
                this.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else {//为空时.取控件的name
            if (!TextUtils2.isEmpty(entity.getName())) {
                this.setText(names);
                this.setTextColor(getResources().getColor(R.color.font_text));
            }
        }
        
        if(entity.getSelect().contains("#")){
			final List<String> multiselect = Arrays.asList(entity.getSelect().split("#"));
			
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String selectStr = MultiSelectWidget.this.getText().toString();
					Intent in = new Intent(activity, MultiSelectActivity.class);
					// The current text is always sent ending in ';'. Text that already ends in ';'
					// is sent as is, other text gets one appended, and empty text sends "".
					if(!TextUtils2.isEmpty(selectStr) && selectStr.endsWith(";")){
						in.putExtra(Global.KEY_MULTI_SELECTED, selectStr);
					}else if(!TextUtils2.isEmpty(selectStr) && !selectStr.endsWith(";")){
						in.putExtra(Global.KEY_MULTI_SELECTED, selectStr+";");
					}else{
						in.putExtra(Global.KEY_MULTI_SELECTED, "");
					}
					
					in.putExtra("multiselect", (Serializable) multiselect);
					in.putExtra("id", entity.getId());
					in.putExtra("name", entity.getName());
					in.putExtra("placeHolder", entity.getPlaceholder());
					activity.startActivityForResult(in, Global.INTENT_SEND);
				}
			});
		}else{
			// The preferences file name comes from baseUri via encodeToUnicode. The "baseconfig"
			// entry is parsed as a JSON array of config entries.
			SharedPreferences preferences = activity.getSharedPreferences(BaseUriUtil.encodeToUnicode(baseUri), Activity.MODE_PRIVATE);
	        String baseconfigEntity = preferences.getString("baseconfig", null);
	        if(!TextUtils2.isEmpty(baseconfigEntity)){
	        	List<BaseConfigEntity> listData = JSON.parseArray(baseconfigEntity,BaseConfigEntity.class);
	        	configList.setData(listData);
	        	// bindOptions runs only when the cache parses to at least one entry. Otherwise
	        	// this path attaches no click listener.
	        	if(configList.getData() != null && configList.getData().size() > 0) {
	        		bindOptions(activity,entity,configList.getData());
	        	}
	        }
        }
    }
    
    /**
     * 这个方法用于给	控件加载数据
     * @param activity
     */
    private void bindOptions(final Activity activity, final WidgetEntity entity, List<BaseConfigEntity> listData) {
    	
    	// If several config entries have a name equal to the select string, the last one wins. Its
    	// first and last characters are cut off, so ["a","b"] becomes "a","b".
    	String data = null;
		if (listData != null && listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				if (listData.get(i).getName().equals(entity.getSelect())) {
					data=listData.get(i).getValue().substring(1,listData.get(i).getValue().length()-1);
				}
			}
		}
		
		if(!TextUtils2.isEmpty(data)){//配置有数据，则将数据会去出来，赋值给"multiselect",供"多选下拉"使用
			
			String[] multiData = data.split(",");
			if(multiData!=null&&multiData.length>0){
				for(int j=0; j< multiData.length; j++){
					// Each comma-separated piece loses its first and last character, which strips
					// the quotes: "a" becomes a.
					multiData[j] = multiData[j].substring(1,multiData[j].length()-1);
				}
			}
			final List<String> multiselect = Arrays.asList(multiData);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(activity, MultiSelectActivity.class);
					// Unlike the '#' path, the current text is sent exactly as it is, with no ';'
					// added.
					in.putExtra(Global.KEY_MULTI_SELECTED, MultiSelectWidget.this.getText().toString());
					in.putExtra("multiselect", (Serializable) multiselect);
					in.putExtra("id", entity.getId());
					in.putExtra("name", entity.getName());
					in.putExtra("placeHolder", entity.getPlaceholder());
					activity.startActivityForResult(in, Global.INTENT_SEND);
				}
			});
		}else{//配置中没有数据，则加载"select"项的数据
			// When no config data matches, the whole select string becomes the single option.
			final List<String> multiselect = new ArrayList<>();
			multiselect.add(entity.getSelect());
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(activity, MultiSelectActivity.class);
					in.putExtra(Global.KEY_MULTI_SELECTED, MultiSelectWidget.this.getText().toString());
					in.putExtra("multiselect", (Serializable) multiselect);
					in.putExtra("id", entity.getId());
					in.putExtra("name", entity.getName());
					in.putExtra("placeHolder", entity.getPlaceholder());
					activity.startActivityForResult(in, Global.INTENT_SEND);
				}
			});
		}
	}
    
}
