// Stand-in for ExpandableTextView (cn.carbs.android.expandabletextview.library): a TextView that
// shows its first lines and opens to the whole text, and back, when tapped.
package cn.carbs.android.expandabletextview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int SHRUNK_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(SHRUNK_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : SHRUNK_LINES);
        });
    }
}
