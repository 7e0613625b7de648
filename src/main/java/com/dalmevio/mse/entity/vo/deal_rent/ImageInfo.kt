/*
 * Describes one image by its URLs and description text, and is serializable.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

/**
 * Every field is nullable.
 */
data class ImageInfo(val bigUrl: String?, val desc: String?, val url: String?,val labelurl: String?) : Serializable
