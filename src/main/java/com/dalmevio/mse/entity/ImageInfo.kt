package com.dalmevio.mse.entity

/**
 * 图片对象
 */
data class ImageInfo(
    var image_type: String?,
    var url: String?,
    var typeImageId: String?,
    var set_cover: Int
)
