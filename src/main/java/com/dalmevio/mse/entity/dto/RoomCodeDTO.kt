/*
 * Request built from an activity, carrying an optional NewCommunity and CommunityJson; both are
 * mutable and may be null.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.vo.house.CommunityJson
import com.dalmevio.mse.entity.vo.house.NewCommunity

class RoomCodeDTO(activity: BaseActivity, var newcommunity: NewCommunity?, var communityJson: CommunityJson?) : BaseRequest(activity)
