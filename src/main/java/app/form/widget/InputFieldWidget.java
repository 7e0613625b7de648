/*
 * Builds a borderless text input for a form field and mirrors its content into the shared values
 * map under the entity id, at construction and after each edit. The entity supplies the initial
 * text, height and placeholder, plus a rule string. That rule picks the keyboard type ("number" or
 * "double") or sets a maximum length. For the "double" rule, a text watcher switches to a phone
 * keypad while the text is non-empty and has no decimal point, and drops characters other than
 * digits and '.'. Otherwise it uses a number keypad.
 */
package app.form.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.util.Map;

public class InputFieldWidget extends EditText {
    public InputFieldWidget(final Activity activity, final WidgetEntity entity, final Map values, int width, String fontColor, String fontLayout) {
        super(activity);
        setSelection(getText().length());
		getBackground().setAlpha(0);//设置背景完全透明
		this.setTextSize(16);//设置文本字体大小
		this.setText(entity.getValue());//初始化文本值
        // The map entry exists from construction, so a field left untouched still reports its
        // initial value.
        values.put(entity.getId(), this.getText().toString());//初始化文本值
		
		// A custom color is used only when it starts with "#" and is at least 7 characters long, so
		// "#FF336699" and "#336699" both apply.
		if (!TextUtils2.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() >= 7) {//设置文本字体颜色
			this.setTextColor(Color.parseColor(fontColor));
		} else {
			this.setTextColor(getResources().getColor(R.color.main_color));
		}
		// A height of zero or less falls back to 50 dp. Either height is converted to pixels by
		// dpToPx.
		int height = entity.getHeight();//设置输入框高度
		android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (height > 0) {
			param.height = DimensionKt.dpToPx(activity, height);
		} else {
			param.height = DimensionKt.dpToPx(activity, 50f);
		}
		// The width is used as given, in pixels, while the height is converted from dp.
		param.width = width;
		this.setLayoutParams(param);
		
		if (!TextUtils2.isEmpty(fontLayout)) {//设置输入框的对齐(字体对齐)方式
			// Values other than left, right or center leave the default gravity. Only an empty
			// string forces LEFT.
			if (fontLayout.equals("left")) {
				this.setGravity(Gravity.LEFT);
			} else if (fontLayout.equals("right")) {
				this.setGravity(Gravity.RIGHT);
			} else if (fontLayout.equals("center")) {
				this.setGravity(Gravity.CENTER);
			}
		}else{
			this.setGravity(Gravity.LEFT);
		}
		
		if (!TextUtils2.isEmpty(entity.getPlaceholder())) {//设置空值的默认样式
			this.setHint(entity.getPlaceholder());
			this.setHintTextColor(getResources().getColor(R.color.font_text2));
		}
		
		if (!TextUtils2.isEmpty(entity.getRule())) {	//设置数字输入的约束
			if (entity.getRule().equals("number")) {
				this.setInputType(InputType.TYPE_CLASS_NUMBER);//数字输入键盘
			}else if(entity.getRule().equals("double")){//金额输入
				// The keypad choice here matches the watcher. Non-empty text without '.' gets the
				// phone keypad; empty text or text containing '.' gets the number keypad.
				String content = this.getText().toString();
				if (!content.contains(".") && content.length() != 0) {
					this.setInputType(InputType.TYPE_CLASS_PHONE);
				}else{
					this.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
			}else if(entity.getRule().startsWith("length")){//输入项的限制长度
				// The limit is whatever follows the last ':', so "length:20" caps input at 20
				// characters. Integer.parseInt throws if that part is not a whole number.
				String strLen = entity.getRule().substring(entity.getRule().lastIndexOf(":")+1, entity.getRule().length());
				InputFilter[] filters = { new InputFilter.LengthFilter(Integer.parseInt(strLen))};
				this.setFilters(filters);
			}
		}

		// 设置带小数点金额类型
		this.addTextChangedListener(new TextWatcher() {
			// Holds the text captured before each change, and after filtering holds the filtered
			// result. The comparison below uses it to recognise the change caused by this
			// watcher's own setText.
			private String str = "";

            /*
             * 输入文字之后调用此方法
             */
            @Override			
			public void afterTextChanged(Editable s) {
				String amount;
				// Keypad switching and filtering apply only to the "double" rule. Other rules just
				// record the text.
				if("double".equals(entity.getRule())){
					String content = InputFieldWidget.this.getText().toString();
					if (!content.contains(".") && content.length() != 0) {
						InputFieldWidget.this.setInputType(InputType.TYPE_CLASS_PHONE);
						//定义一个变量amount来控制输入的字符
				        amount = s.toString();
				        //当输入框内容有变化才执行以下操作，防止死循环
				        if (amount.equals(this.str)) {
				            // When setText below re-enters this watcher, beforeTextChanged has
				            // already recorded the filtered text. The nested call therefore ends
				            // here, and the outer call does the map update.
				            return;
				        }
				        //新建一个内容变量用于重新定义输入框内的数据
				        StringBuffer buffer = new StringBuffer();
				        // Keeps only characters found in allowedChars, so "12a3" becomes "123".
				        for (int i = 0; i < amount.length(); i++) {
				            //返回这个字符在这个字符数组中的位置，当这个字符不存在是返回值是-1
				            if (this.allowedChars.indexOf(amount.charAt(i)) >= 0) {
				                //如果该字符存在，拼接到buffer上
				                buffer.append(amount.charAt(i));
				            }
				        }
				        //将输入后的数据变为已改变的数据，并且赋予str变量
				        amount = buffer.toString();
				        str = amount;
				        //把过滤后的内容设置到输入框上面
				        InputFieldWidget.this.setText(amount);
				        //重新对输入框的位置数据进行重设
				        InputFieldWidget.this.setSelection(InputFieldWidget.this.getText().length());
					}else{
						//并且设置数字类型约束
						InputFieldWidget.this.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
				}
				//数据改变后，更新到临时变量,记录已改变的数据
				values.put(entity.getId(), InputFieldWidget.this.getText().toString());
			}
			
			private String allowedChars = ".0123456789";//限制输入文字包含"."和"0~9"

            /*
             * 输入文字之前调用此方法
             */
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//定义一个变量str记录未改变的数据
				this.str = s.toString();
			}

            /*
             * 已经输入文字之后调用此方法
             */
            @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	} 
}
