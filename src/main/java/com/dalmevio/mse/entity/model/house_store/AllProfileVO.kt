/*
 * Data class pairing a name with a java.util.ArrayList of string values.
 */
package com.dalmevio.mse.entity.model.house_store

import java.util.ArrayList

data class AllProfileVO(val name:String,val value:ArrayList<String>)
