/*
 * Describes one community image by ids, url, status and type, each a nullable string.
 */
package com.dalmevio.mse.entity.vo

import androidx.annotation.Keep

@Keep
class CommunityImgVO(
         val document_id: String?,
         val url: String?,
         val community_id: String?,
         val status: String?,
         val image_type: String?
)
