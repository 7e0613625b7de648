/*
 * Holds one position entry whose fields are all nullable Strings defaulting to null, so any subset
 * can be given; latitude and longitude stay text.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class PlanPosition(val dept_id: String? = null,
                        val position: String? = null,
                        val is_punch: String? = null,
                        val latitude: String? = null,
                        val longitude: String? = null,
                        val document_id: String? = null,
                        val type:String? = null) : Serializable
