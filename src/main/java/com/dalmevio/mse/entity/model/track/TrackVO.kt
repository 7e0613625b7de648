/*
 * Immutable record of one tracked entry, made Serializable so that Java serialization can carry
 * it; TrackLookResult lists these records page by page.
 */
package com.dalmevio.mse.entity.model.track

import java.io.Serializable

/**
 * Only the nullable text fields and count have defaults. city is nullable but has no default, so
 * every caller must pass it, even as null.
 */
data class TrackVO(
    val area: String? = null,
    val community: String? = null,
    val count: Int = 0,
    val coverImageUrl: String,
    val create_time: Long,
    val livingRoom: String? = null,
    val phone: String,
    val rentPrice: String? = null,
    val rentUnit: String? = null,
    val resource_id: Int,
    val room: String? = null,
    val salePrice: String? = null,
    val terminal: String,
    val share_source: Int,
    val city:String?
) : Serializable
