package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * Every field defaults to null, so ClientItem() with no arguments is valid.
 */
data class ClientItem(val client_id:String? = null,val client_code:String? = null,val type : String? = null):Serializable
