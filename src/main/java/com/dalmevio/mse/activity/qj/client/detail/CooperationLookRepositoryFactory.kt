/*
 * Creates a fresh ClientRepository on every call; CooperationLookActivity passes it to lazy.
 */
package com.dalmevio.mse.activity.qj.client.detail

import app.client.api.ClientRepository

object CooperationLookRepositoryFactory : Function0<ClientRepository> {
    override fun invoke() = ClientRepository()
}
