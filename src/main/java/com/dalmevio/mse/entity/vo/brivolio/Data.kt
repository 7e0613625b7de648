package com.dalmevio.mse.entity.vo.brivolio

/**
 * Both fields are non-null without defaults, unlike the other brivolio entities.
 */
data class Data(
    val id: String,
    val title: String
)
