package com.dalmevio.mse.activity.qj.brivolio

import app.brivolio.api.BrivolioRepository

/**
 * Every call builds a new BrivolioRepository; nothing is cached or shared between callers.
 */
object ApplyBrivolioFactory : () -> BrivolioRepository {
    override fun invoke(): BrivolioRepository {
        return BrivolioRepository()
    }
}
