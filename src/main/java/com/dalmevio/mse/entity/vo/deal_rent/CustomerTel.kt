/*
 * Carries one customer phone number with an optional memo, and is Java-serializable.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

/**
 * Both fields are nullable, so either may be absent.
 */
data class CustomerTel(val memo: String?, val tel: String?) : Serializable
