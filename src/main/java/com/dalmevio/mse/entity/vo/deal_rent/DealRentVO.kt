/*
 * Holds one record as read-only nullable properties with no logic of its own; equals, hashCode,
 * toString and copy come from the data class, and any field may be null, so callers must handle
 * each absent value.
 */
package com.dalmevio.mse.entity.vo.deal_rent

/**
 * The list properties are mutable ArrayList instances, and copy() is shallow, so copies share the
 * same lists; changing a list after construction shows in every copy and changes its hash code.
 */
data class DealRentVO(
		val agreementCode: String?,
		val area: Double?,
		val buildingAge: String?,
		val clientAddress: String?,
		val clientCode: String?,
		val clientId: Int?,
		val clientIdCard: String?,
		val clientName: String?,
		val comment: String?,
		val community: String?,
		val communityId: Int?,
		val completeCode: String?,
		val completeDate: String?,
		val customerTels: ArrayList<CustomerTel>?,
		val dealDepartment: String?,
		val dealId: Int?,
		val dealUsername: String?,
		val expectMoney: Int?,
		val floor: Int?,
		val followInfo: ArrayList<FollowInfo>?,
		val houseCode: String?,
		val houseId: Int?,
		val houseQuality: String?,
		val imageInfo: ArrayList<ImageInfo>?,
		val inputDate: String?,
		val inputDepartmentId: Int?,
		val inputUsername: String?,
		val inputDepartment: String?,
		val livingRoom: Int?,
		val logInfo: ArrayList<LogInfo>?,
		val ownerAddress: String?,
		val ownerExpect: Int?,
		val ownerIdCard: String?,
		val ownerName: String?,
		val ownerTels: ArrayList<OwnerTel>?,
		val pri: Pri?,
		val purpose: String?,
		val room: Int?,
		val status: String?,
		val type: String?,
		val direction: String?,
		val inputSource: String?,
		val payment: Int?
)
