/*
 * Input filter that caps edited text at three characters by reusing LengthFilter.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.text.InputFilter

class MaxThreeCharFilter : InputFilter.LengthFilter(3)
