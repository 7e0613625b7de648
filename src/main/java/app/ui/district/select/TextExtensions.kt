/*
 * Extension helpers for text views. One wraps TextWatcher so a caller supplies only an
 * after-change lambda. The other also reformats input on every change into groups of 3 characters,
 * 4 characters, then the rest, joined by single spaces. It then puts the cursor back at the same
 * distance from the end.
 */
package app.ui.district.select

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

fun EditText.addAfterTextChangedListener(onAfterTextChanged : (Editable?)->Unit){
    addTextChangedListener(object :TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            onAfterTextChanged(s)
        }

    })
}


/**
 * GAP_INDEX values are the positions the spaces must occupy. GAP_SIZE values are the builder
 * length right after the character at that position is appended.
 */
private const val GAP_INDEX_1 = 3//设置第一个空格位置
private const val GAP_INDEX_2 = 8//设置第2个空格位置
private const val GAP_SIZE_1 = GAP_INDEX_1 + 1 //设置第一个空格位置
private const val GAP_SIZE_2 = GAP_INDEX_2 + 1 //设置第2个空格位置

fun TextView.addBankCardFormatter(onAfterTextChanged : (Editable?)->Unit){
    addTextChangedListener(object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s?.isNotEmpty() == true){
                // 去掉多余空格，并在固定位置重新插入空格
                val tmpStrBuilder = StringBuilder()
                var index = 0
                // Spaces are dropped except at positions 3 and 8. When the builder reaches 4 or 9
                // characters and the last one is not a space, a space is inserted before it. For
                // example, "1234" becomes "123 4" and "123 45678" becomes "123 4567 8".
                while (index < s.length){
                    val char = s[index]
                    if (index == GAP_INDEX_1 || index == GAP_INDEX_2 || char != ' '){
                        tmpStrBuilder.append(char)
                        if (tmpStrBuilder.length == GAP_SIZE_1 || tmpStrBuilder.length == GAP_SIZE_2) {
                            if (tmpStrBuilder[tmpStrBuilder.length - 1] != ' ')
                            tmpStrBuilder.insert(tmpStrBuilder.length -1, ' ')
                        }
                    }
                    index++
                }
                // Setting the text runs this watcher again. That second pass finds the text
                // already formatted, so this check ends the loop.
                if (tmpStrBuilder.toString() != s.toString()) {
                    // Counts the characters after the edited range. For example, typing the 4th
                    // digit of "1234" (start 3, count 1) gives 0, so the cursor lands at the end
                    // of "123 4".
                    val tailLength = s.length - (start + count)
                    this@addBankCardFormatter.text = tmpStrBuilder.toString()
                    (this@addBankCardFormatter as? EditText)?.let {
                        it.setSelection((it.text.length - tailLength).coerceIn(0, it.text.length))
                    }
                }
            }
        }

        // Runs once for each text change, including the change made by the reformat above.
        override fun afterTextChanged(s: Editable?) {
            onAfterTextChanged(s)
        }

    })
}
