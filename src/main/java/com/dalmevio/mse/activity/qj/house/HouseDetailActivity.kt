package com.dalmevio.mse.activity.qj.house

import app.house.adapter.ExpertAgentAdapter
import app.house.adapter.HouseFocusAdapter
import app.house.adapter.MoreOperationAdapter
import app.house.adapter.OtherOperationAdapter
import house.operation.api.HouseOperationRepository

/**
 * Each factory object is a no-argument function, and every call returns a new
 * MoreOperationAdapter, never a shared instance.
 */
private object MoreOperationAdapterFactory: () -> MoreOperationAdapter {
    override fun invoke(): MoreOperationAdapter {
        return MoreOperationAdapter()
    }
}

/**
 * As above: every call returns a new HouseFocusAdapter.
 */
private object HouseFocusAdapterFactory: () -> HouseFocusAdapter {
    override fun invoke(): HouseFocusAdapter {
        return HouseFocusAdapter()
    }
}

/**
 * Every call returns a new HouseOperationRepository.
 */
private object HouseOperationRepositoryFactory: () -> HouseOperationRepository {
    override fun invoke(): HouseOperationRepository {
        return HouseOperationRepository()
    }
}

private object ExpertAgentAdapterFactory: () -> ExpertAgentAdapter {
    override fun invoke(): ExpertAgentAdapter {
        return ExpertAgentAdapter()
    }
}

private object OtherOperationAdapterFactory: () -> OtherOperationAdapter {
    override fun invoke(): OtherOperationAdapter {
        return OtherOperationAdapter()
    }
}

/**
 * Holds a reference to the activity; each invoke sets its statusFlag to 1, so calling it twice has
 * the same effect as calling it once.
 */
private class ApplyFlagAction(private val activity: HouseDetailActivity): () -> Unit {
    fun applyFlag() {
        activity.statusFlag = 1
    }

    override fun invoke() {
        applyFlag()
    }
}
