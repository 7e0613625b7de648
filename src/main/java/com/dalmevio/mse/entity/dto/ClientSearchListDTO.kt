package com.dalmevio.mse.entity.dto

/**
 * Mutable data class that pairs a search keyword with a field name.
 */
data class ClientSearchListDTO(var keyword:String,var field:String)
