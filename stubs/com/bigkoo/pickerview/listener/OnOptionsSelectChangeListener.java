// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (com.bigkoo.pickerview.listener),
// in the five-column form the app implements.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3, int options4, int options5);
}
