/*
 * Leaflet list entry with nullable content and a nullable numeric creation time.
 */
package com.dalmevio.mse.entity.vo.look_house

data class LeafLetListVO(val content: String?, val create_time:Long?)
