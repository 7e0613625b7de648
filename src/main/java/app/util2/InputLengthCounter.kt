/*
 * Writes the edited text's length over a fixed 100 into the TextView, for example "42/100".
 */
package app.util2

import android.text.Editable
import android.widget.TextView

class InputLengthCounter(
    private val textView: TextView
) : (Editable?) -> Unit {
    override fun invoke(editable: Editable?) {
        // A null Editable yields "null/100".
        textView.text = "${editable?.length}/100"
    }
}
