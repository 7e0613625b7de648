/*
 * Wraps a nullable list of entrust items, so callers must handle a missing list.
 */
package com.dalmevio.mse.entity.vo.client_helper

data class ClientHelperEntrustListVO (
        val list: List<ClientHelperEntrustVO>?
)
