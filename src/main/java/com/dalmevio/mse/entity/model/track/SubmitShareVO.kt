/*
 * Groups a house list id with its share link, title and image URL.
 */
package com.dalmevio.mse.entity.model.track

data class SubmitShareVO(
    val houseListId: String,
    val shareUrl: String,
    val shareTitle: String,
    val imgUrl: String
)
