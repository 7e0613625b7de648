/*
 * Pairs a list of info strings with an id; the list uses java.util.ArrayList.
 */
package com.dalmevio.mse.entity.vo

import java.util.ArrayList

data class FkInfoVO(val info: ArrayList<String>, val id: String)
