/*
 * A callable action that sets the given ClientDetailActivity's pendingCallType to 1 each time it
 * is invoked.
 */
package com.dalmevio.mse.activity.qj.client.detail

class DetailFlagResetAction(private val activity: ClientDetailActivity) : Function0<Unit> {

    fun setDetailState() {
         activity.pendingCallType = 1
    }

    override fun invoke() {
        setDetailState()
    }
}
