/*
 * Pairs any nullable value with a tip text and its View.
 */
package com.dalmevio.mse.entity.bo

import android.view.View

data class CheckItem constructor(
    val value: Any?,
    val tips: String,
    val view: View
)
