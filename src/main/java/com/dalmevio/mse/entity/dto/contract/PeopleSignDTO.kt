/*
 * Groups identifier, name, phone, contract number, contract type and operator fields; each is a
 * nullable String defaulting to null, so any subset may be set.
 */
package com.dalmevio.mse.entity.dto.contract

data class PeopleSignDTO(
    val basicId: String? = null
    ,val name: String? = null
    ,val customerIdentNo: String? = null
    ,val identityCard: String? = null
    ,val phoneNumber: String? = null
    ,val contractNumber: String? = null
    ,val contractType: String? = null
    ,val operatorId :String? =null


)
