/*
 * Base single-line text field that the form widgets extend: subclasses call this constructor
 * first, then add their own value parsing and click handling. It reads baseuri and token from the
 * "token" shared preferences and sizes itself by width and by height in dp with a right margin.
 * Gravity comes from the given string or, failing that, from primary. It shows the widget value
 * unless the value is a JSON object, and with no value it falls back to the name and then the
 * placeholder. setIcon swaps the right-hand drawable.
 */
package app.form.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevio.mse.entity.WidgetEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.util2.NavigationBar;
import app.file.TextUtils2;

import app.form.FormItem;

import java.io.Serializable;
import java.util.Map;

//显示与编辑状态下的所有文本框
public class FormTextView extends androidx.appcompat.widget.AppCompatTextView implements Serializable,FormItem {
    public boolean primary;
    private boolean enabled;
    public String baseUri;
    public String token;
    //保存查询参数
    public NavigationBar dataSaver;

    public FormTextView(Activity context, WidgetEntity model, int width, boolean primary, String textColor, String gravity, Map postMap, NavigationBar dataSaver, int height, boolean hasicon) {
        super(context);
        // Only a positive width fixes the text width; zero or less leaves sizing to the layout
        // params below.
        if (width > 0) setWidth(width);
        this.dataSaver = dataSaver;
        SharedPreferences pre =  context.getSharedPreferences("token", Context.MODE_PRIVATE);
        this.baseUri = pre.getString("baseuri", "");
        this.token = pre.getString("token", "");
        this.primary = primary;
        this.setClickable(true);
        this.setSingleLine(true);
        // valueOf("END") resolves to TruncateAt.END, so long single-line text ends in an ellipsis.
        this.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LinearLayout.LayoutParams params=null;
        if(width>0)
        {
             // A positive width gives a fixed-width child, and otherwise the view fills its
             // parent; these params are LinearLayout ones.
             params =new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }else
        {
             params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.setMargins(0, 0, DimensionKt.dpToPx(context, 10), 0);
        // Height is given in dp and converted to pixels; zero or negative means the 50 dp default.
        if(height>0)
        {
            params.height=DimensionKt.dpToPx(context, height);
        }else
        {
            params.height=DimensionKt.dpToPx(context, 50);
        }
        // An unrecognised string such as "top" leaves gravity unchanged, while an empty one gives
        // left for primary rows and centred otherwise.
        if (!TextUtils2.isEmpty(gravity)) {
            if (gravity.equals("left")) this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            else if (gravity.equals("right"))
                this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            else if (gravity.equals("center"))
                this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else {
            if (primary) this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            else this.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }

        this.setLayoutParams(params);
        this.setPadding(0, 0, DimensionKt.dpToPx(context, 5), 0);
        if (!TextUtils2.isEmpty(model.getValue())) {
            // Colours of at least 7 characters are parsed, so "#RRGGBB" and "#AARRGGBB" both apply.
            // Color.parseColor throws IllegalArgumentException for any string it can't read.
            if (!TextUtils2.isEmpty(textColor) && textColor.startsWith("#") && textColor.length() >= 7) {
                this.setTextColor(Color.parseColor(textColor));
            } else {
                    if (primary) this.setTextColor(getResources().getColor(R.color.main_color));
                    else this.setTextColor(getResources().getColor(R.color.font_text));
            }
            //json键值
           if(!(model.getValue().startsWith("{")&&model.getValue().endsWith("}")))
           {
             this.setText(model.getValue());
           }
        } else {
            if (!TextUtils2.isEmpty(model.getName())) {
                this.setText(model.getName());
                this.setTextColor(getResources().getColor(R.color.font_text));
            }
            // The placeholder is set after the name, so when both exist the placeholder text and
            // the lighter font_text2 colour win.
            if (!TextUtils2.isEmpty(model.getPlaceholder())) {
                this.setText(model.getPlaceholder());
                this.setTextColor(getResources().getColor(R.color.font_text2));
            }
            // With neither name nor placeholder the text stays empty and only the colour is set.
            if (TextUtils2.isEmpty(model.getName()) && TextUtils2.isEmpty(model.getPlaceholder())) {
                this.setTextColor(getResources().getColor(R.color.main_color));
            }
        }
        //是否显示可编辑的箭头
        if (primary && hasicon) {
            Drawable drawable= getResources().getDrawable(R.drawable.arrow_right);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * Replaces the right-hand drawable, including the arrow set in the constructor; a null
     * drawable leaves the view unchanged.
     */
    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            this.setCompoundDrawables(null, null, drawable, null);
            this.invalidate();
        }
    }


}
