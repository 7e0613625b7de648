/*
 * Holds one house listing's details, every field a nullable string.
 */
package com.dalmevio.mse.entity.vo.client_helper

/**
 * Price, floor, area and the ids are all kept as text, and any of them may be null.
 */
data class HouseInfo(
        val id: String?,
        val room: String?,
        val living_room: String?,
        val direction: String?,
        val sale_price: String?,
        val community_id: String?,
        val community: String?,
        val floor: String?,
        val top_floor: String?,
        val district_id: String?,
        val district: String?,
        val cover_image_url: String?,
        val area: String?
)
