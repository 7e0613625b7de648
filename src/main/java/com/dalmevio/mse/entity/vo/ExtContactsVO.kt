/*
 * Pairs an Int code with a mutable list of ExtContact entries.
 */
package com.dalmevio.mse.entity.vo

import java.util.ArrayList

data class ExtContactsVO(
	val data: ArrayList<ExtContact>,
	val code: Int
)
