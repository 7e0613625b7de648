/*
 * A SpinnerAdapter fixed to String items, built from a context alone.
 */
package app.adapter;

import android.content.Context;

public class StringAdapter extends SpinnerAdapter<String> {
	public StringAdapter(Context context) {
		super(context);
	}
}
