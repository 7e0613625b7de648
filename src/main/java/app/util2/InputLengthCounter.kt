package app.util2

import android.text.Editable
import android.widget.TextView

class InputLengthCounter(
    private val textView: TextView
) : (Editable?) -> Unit {
    override fun invoke(status: Editable?) {
        // A null Editable shows "null/100", since the template prints null.
        val str = "${status?.length}/100"
        textView.text = str
    }
}
