/*
 * Creates a fresh ClientRepository on every call, fitting lazy(...) initializers.
 */
package com.dalmevio.mse.activity.qj.client.detail

import app.client.api.ClientRepository

object ClientDetailPresenterFactory : Function0<ClientRepository> {
    override fun invoke() = ClientRepository()
}
