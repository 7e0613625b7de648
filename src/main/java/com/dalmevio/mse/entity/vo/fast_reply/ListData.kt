/*
 * A Serializable entry whose sort field can change after it is created.
 */
package com.dalmevio.mse.entity.vo.fast_reply

import java.io.Serializable

data class ListData(val content:String,
                    val id:Int,
                    var sort:Int):Serializable
