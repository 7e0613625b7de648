/*
 * Combines ProfileDesc and BoundDesc lists; both are nullable and default to null.
 */
package com.dalmevio.mse.entity.model.track

import java.util.ArrayList

data class FilterProfileData(
    val profileDesc: ArrayList<ProfileDesc>? = null,
    val boundDesc: ArrayList<BoundDesc>? = null)
