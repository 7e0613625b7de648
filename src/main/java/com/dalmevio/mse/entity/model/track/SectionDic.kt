/*
 * Carries only the up and down integers, both nullable with null defaults.
 */
package com.dalmevio.mse.entity.model.track

data class SectionDic(val up: Int? = null, val down: Int? = null)
