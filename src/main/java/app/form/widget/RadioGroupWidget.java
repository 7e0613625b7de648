/*
 * Builds a row of radio buttons from a '#'-separated select string and keeps the chosen label in
 * the shared values map under the entity id, mirroring the map to the navigation bar. At
 * construction, the option equal to the entity value is recorded and marked selected. Each later
 * check change overwrites the map entry with the checked button's text. A select string without
 * '#' creates no buttons, but the listener is still attached.
 */
package app.form.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalmevio.mse.entity.WidgetEntity;
import com.dalmevio.mse.view.qj.FlowRadioGroup;
import com.taizou.yfsaas.R;

import app.util2.NavigationBar;
import app.file.TextUtils2;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RadioGroupWidget extends FlowRadioGroup {
    public RadioGroupWidget(final Activity activity, final WidgetEntity entity, final Map values, final NavigationBar navigationBar, String fontColor) {
        super(activity);
        // Defaults to the first button. If no option matches the value, the first option is marked
        // selected but nothing is written to the map.
        int checkedIndex = 0;
        if (entity.getSelect().contains("#")) {
            List<String> radiogroup = Arrays.asList(entity.getSelect().split("#"));
            this.removeAllViews();
            for (int i = 0; i < radiogroup.size(); i++) {
                RadioButton rb = new RadioButton(activity);
                rb.setBackgroundResource(R.drawable.selector_radbtn_background);
                rb.setText(radiogroup.get(i));
                // If several options equal the value, the last one sets both the map entry and
                // checkedIndex.
                if (radiogroup.get(i).equals(entity.getValue())) {
                    values.put(entity.getId(), rb.getText().toString());
                    navigationBar.setQueryParams(values);
                    checkedIndex = i;
                }
                rb.setButtonDrawable(android.R.color.transparent);//设置单选圆圈图标为透明
                // A color starting with '#' is parsed as it is; any other value, or an empty one,
                // uses the main color.
                if (!TextUtils2.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() > 0){//默认字体颜色
                    rb.setTextColor(Color.parseColor(fontColor));
                }else{
                    rb.setTextColor(getResources().getColor(R.color.main_color));
                }
                
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 30, 10, 30);//设置边距
                rb.setLayoutParams(layoutParams);

				// The group's layout params are reassigned on every pass, so it ends with the same
				// wrap-content params and margins as the buttons.
				this.setLayoutParams(layoutParams);//设置单选组的布局参数
                this.addView(rb);
            }
            // Only the view's selected state is set. No button is checked, so the group reports no
            // checked id until the user taps one.
            this.getChildAt(checkedIndex).setSelected(true);
        }
        final int defaultIndex = checkedIndex;
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The selected flag set at construction is cleared on every check change,
                // whichever button is checked.
                RadioGroupWidget.this.getChildAt(defaultIndex).setSelected(false);
                final RadioButton rad = (RadioButton) RadioGroupWidget.this.findViewById(checkedId);
                values.put(entity.getId(), rad.getText().toString());
                navigationBar.setQueryParams(values);
            }
        });
    }
}
