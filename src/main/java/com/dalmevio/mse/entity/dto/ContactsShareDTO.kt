package com.dalmevio.mse.entity.dto

/**
 * One share URL paired with a list of broker phone strings.
 */
data class ContactsShareDTO(val brokerPhone:List<String>,val shareUrl:String)
