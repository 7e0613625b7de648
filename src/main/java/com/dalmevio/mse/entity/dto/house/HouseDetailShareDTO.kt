/*
 * Data holder for sharing: house_id starts null, and app_name defaults to a fixed text.
 */
package com.dalmevio.mse.entity.dto.house

data class HouseDetailShareDTO(var house_id:String? = null,var app_name:String? = "易找房")
