/*
 * Data holder pairing a nullable follow_id with a nullable list of user IDs.
 */
package com.dalmevio.mse.entity.dto.house

data class FollowShareDTO(val follow_id:String?,val user_id:List<String>?)
