/*
 * Pairs a name with a list of Section entries; both default to null.
 */
package com.dalmevio.mse.entity.model.track

import java.util.ArrayList

data class BoundDesc(val name: String? = null, val value: ArrayList<Section>? = null)
