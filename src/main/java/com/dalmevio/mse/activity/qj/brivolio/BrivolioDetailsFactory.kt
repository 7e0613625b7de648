package com.dalmevio.mse.activity.qj.brivolio

import app.brivolio.api.BrivolioRepository

/**
 * Every call builds a new BrivolioRepository; no instance is shared between callers.
 */
object BrivolioDetailsFactory : () -> BrivolioRepository {
    override fun invoke(): BrivolioRepository {
        return BrivolioRepository()
    }
}
