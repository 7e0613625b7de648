/*
 * Pairs a contract number with a contract type; both are optional and default to null.
 */
package com.dalmevio.mse.entity.dto.contract

data class ContractCreateVO(
    val contractNumber: String? = null
    ,val contractType: String? = null
)
