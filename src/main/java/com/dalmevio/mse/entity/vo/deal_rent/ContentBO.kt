/*
 * Holds two non-null text lines as one immutable value.
 */
package com.dalmevio.mse.entity.vo.deal_rent

data class ContentBO(val line1: String, val line2: String)
