/*
 * Holds optional identifier, name and operator fields plus a list of contract type strings, all
 * null by default.
 */
package com.dalmevio.mse.entity.dto.contract

import java.util.ArrayList

data class ContractCreateDTO(
    val basicId: String? = null,
    val identityCard: String? = null,
    val name: String? = null,
    val operatorId: String? = null,
    val contractTypeList: ArrayList<String>? = null

)
