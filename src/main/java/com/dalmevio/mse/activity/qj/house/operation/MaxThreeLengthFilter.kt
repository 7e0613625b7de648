/*
 * Limits text to three characters, the same limit as MaxThreeCharFilter.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.text.InputFilter

class MaxThreeLengthFilter : InputFilter.LengthFilter(3)
