/*
 * Same shape as CustomerTel: an optional phone number and memo, serializable.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

data class OwnerTel(val memo: String?, val tel: String?) : Serializable
