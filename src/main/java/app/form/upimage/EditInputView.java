/*
 * Shows a single-line text or password field inside a LinearLayout row and records its text in the
 * shared params map under id. The map is written once for a non-empty initial value and again
 * after every edit, so the map always holds the field's latest text for whoever submits it.
 */
package app.form.upimage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;

import ui.dimension.DimensionKt;

/**
 * A text (or password) field of a defined form row: keeps what is typed in the row's values under
 * its id. The rule "number" asks for digits and "length:N" limits the text to N characters.
 */
public class EditInputView extends EditText {

    public EditInputView(Activity activity, final String id, int widthDp, int heightDp, String rule, boolean fontBold,
                         boolean password, String fontColor, int fontSize, String placeHold, String value,
                         String lengthRule, final Map params) {
        super(activity);
        // A positive widthDp gives a fixed pixel width with weight 0; otherwise the width is 0
        // with weight 1, so the field takes the row's leftover space. A positive heightDp fixes
        // the height; otherwise the height wraps the content.
        setLayoutParams(new LinearLayout.LayoutParams(widthDp > 0 ? DimensionKt.dpToPx(activity, widthDp) : 0,
                heightDp > 0 ? DimensionKt.dpToPx(activity, heightDp) : LinearLayout.LayoutParams.WRAP_CONTENT, widthDp > 0 ? 0 : 1));
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setBackground(null);
        if (fontSize > 0) {
            setTextSize(fontSize);
        }
        // Only colours written with a leading "#" are applied; Color.parseColor throws
        // IllegalArgumentException for a malformed hex string.
        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#")) {
            setTextColor(Color.parseColor(fontColor));
        }
        if (fontBold) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
        setHint(placeHold);
        int type = "number".equals(rule) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        // The password variation has to match the input class, so the flag is chosen by class:
        // rule "number" with password gives TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD.
        setInputType(password ? type | (type == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD) : type);
        if (lengthRule != null && lengthRule.startsWith("length")) {
            // The number after the last colon is the limit: "length:12" gives "12", so at most 12
            // characters. A value with no colon parses the whole string and throws
            // NumberFormatException.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(lengthRule.substring(lengthRule.lastIndexOf(':') + 1)))});
        }
        // The value is stored here because the watcher is not attached yet; an empty value leaves
        // id out of the map until the user types.
        if (!TextUtils.isEmpty(value)) {
            setText(value);
            params.put(id, value);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores "" rather than removing id.
                params.put(id, s.toString());
            }
        });
    }
}
