/*
 * Optional search filters by name, fkId and type; every field defaults to null.
 */
package com.dalmevio.mse.entity.model.phone

import java.io.Serializable

data class PhoneSearchVO(
    var name: String? = null,
    var fkId: String? = null,
    var type: String?=null
) : Serializable
