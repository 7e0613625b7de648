/*
 * Wraps a nullable list of ClientHelperVO entries, and the list itself may be null.
 */
package com.dalmevio.mse.entity.vo.client_helper

data class ClientHelperListVO(val data: List<ClientHelperVO>?)
