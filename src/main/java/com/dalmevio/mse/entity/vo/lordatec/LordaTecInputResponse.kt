package com.dalmevio.mse.entity.vo.lordatec

/**
 * Result is non-nullable, so every instance must carry a LordaTecInputResult.
 */
data class LordaTecInputResponse(
        val statusCode: Int,
        val message: String,
        val result: LordaTecInputResult
)
