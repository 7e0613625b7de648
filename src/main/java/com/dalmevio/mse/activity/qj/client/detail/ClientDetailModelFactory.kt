/*
 * Creates a fresh MoreOperationAdapter on every call, fitting lazy(...) initializers.
 */
package com.dalmevio.mse.activity.qj.client.detail

import app.house.adapter.MoreOperationAdapter

object ClientDetailModelFactory : Function0<MoreOperationAdapter> {
    override fun invoke() = MoreOperationAdapter()
}
