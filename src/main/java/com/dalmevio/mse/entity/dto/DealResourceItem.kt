package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * Both ids default to null, so DealResourceItem() with no arguments is valid.
 */
data class DealResourceItem(val deal_code:String? = null,val deal_id:String? = null) : Serializable
