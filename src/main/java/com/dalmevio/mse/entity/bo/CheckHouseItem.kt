/*
 * Holds a nullable success flag and tip text tied to a View.
 */
package com.dalmevio.mse.entity.bo

import android.view.View

data class CheckHouseItem constructor(
    val success: Boolean?,
    val tips: String
    , val view: View)
