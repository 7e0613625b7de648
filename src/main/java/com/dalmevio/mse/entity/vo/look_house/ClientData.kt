/*
 * Immutable client record in which every field is required and non-null.
 */
package com.dalmevio.mse.entity.vo.look_house

data class ClientData(val hide_call: String, val client_id: String, val type: String, val if_hide_call: String, val pri_data: PriData)
