/*
 * Singleton function value that builds a new PenaltyVoucherAdapter on each call.
 */
package app.taskcenter.ui

import app.task.adapter.PenaltyVoucherAdapter

object PenaltyVoucherAdapterFactory : (() -> PenaltyVoucherAdapter){
    override fun invoke(): PenaltyVoucherAdapter {
        return PenaltyVoucherAdapter()
    }
}
