package com.dalmevio.mse.entity.vo.lordatec

/**
 * result is declared non-null, so every response must carry a LordaTecListResult.
 */
data class LordaTecListResponse(
       val statusCode: Int,
       val message: String,
       val result: LordaTecListResult
)
