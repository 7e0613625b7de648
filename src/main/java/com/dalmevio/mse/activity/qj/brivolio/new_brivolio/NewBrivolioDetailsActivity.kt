package com.dalmevio.mse.activity.qj.brivolio.new_brivolio

import app.brivolio.api.BrivolioRepository

class NewBrivolioDetailsActivity {

    /**
     * Each invoke returns a new BrivolioRepository instance.
     */
    object BrivolioHelperSupplier : Function0<BrivolioRepository> {
        override fun invoke(): BrivolioRepository = BrivolioRepository()
    }
}
