/*
 * Gson type token for a ResultVO holding a nullable FollowHouseVO.
 */
package app.callphone.adapter

import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.model.phone.FollowHouseVO
import com.google.gson.reflect.TypeToken

internal class FollowHouseTypeToken : TypeToken<ResultVO<FollowHouseVO?>>()
