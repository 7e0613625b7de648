/*
 * Carries a contract title and content; either may be null.
 */
package com.dalmevio.mse.entity.vo.push

data class MessageContractVO(
        val contractTitle: String?,  // 合同title
        val contractContent: String? // 合同内容

)
