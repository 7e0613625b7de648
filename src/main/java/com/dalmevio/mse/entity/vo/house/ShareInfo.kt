/*
 * Holds optional sharing data: a type, text content, an image list, house fields and a ShareBillVO
 * action.
 */
package com.dalmevio.mse.entity.vo.house

import com.dalmevio.mse.entity.vo.ShareBillVO
import java.io.Serializable
import java.util.ArrayList

/**
 * Every field defaults to null, so a caller may leave any of them out.
 */
data class ShareInfo(val type: String? = null,
                     val content: String? = null,
                     val action: ShareBillVO? = null,
                     val imageList: ArrayList<String>? = null,
                     val house_id: String? = null,
                     val house_quality: String? = null,
                     val house_type: String? = null
) : Serializable
