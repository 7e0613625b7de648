/*
 * Groups a list of PhoneFKVO resources with one FollowHouseVO record.
 */
package com.dalmevio.mse.entity.model.phone

import java.util.ArrayList

data class WeChatPhoneListVO(
    val resource: ArrayList<PhoneFKVO>,
    val follow: FollowHouseVO
)
