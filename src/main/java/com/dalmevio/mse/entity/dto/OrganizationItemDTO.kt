/*
 * Value type pairing a title with a departId that defaults to "2".
 */
package com.dalmevio.mse.entity.dto

data class OrganizationItemDTO(val title: String, val departId:String = "2")
