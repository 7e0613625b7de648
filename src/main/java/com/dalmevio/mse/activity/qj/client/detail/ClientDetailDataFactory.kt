/*
 * Creates a fresh OtherOperationAdapter on every call, fitting lazy(...) initializers.
 */
package com.dalmevio.mse.activity.qj.client.detail

import app.house.adapter.OtherOperationAdapter

object ClientDetailDataFactory : Function0<OtherOperationAdapter> {
    override fun invoke() = OtherOperationAdapter()
}
