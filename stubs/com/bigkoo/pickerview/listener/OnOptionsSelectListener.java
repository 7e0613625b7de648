// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), in the
// five-column form the app uses: the picked index of each column, and the view passed to show.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, int options4, int options5, View v);
}
