/*
 * Holds an optional URL and title, each null unless given.
 */
package com.dalmevio.mse.entity.dto.contract

data class PeopleSignVO(
    val url: String? = null
    ,val title: String? = null
)
