package com.dalmevio.mse.entity.model.approve

/**
 * Every field is non-null, so busClassify still needs a string for non-listing types.
 */
data class SearchResponseVO(
    /* 审批人id */
    val id: Int,
    /* 审批人名字 */
    val name: String,
    /* 部门名字 */
    val deptName: String,
    /* 等级 */
    val level: String,
    /* 审核类型code */
    val reviewTypeCode: Int,
    /* 审核类型 */
    val reviewType: String,
    /* 权限 房源r、租源j、客源k */
    val busType: String,
    /* 经纪人归属类型 以下为房源的看房类型设置，非房源为空值 */
    val busClassify: String,
    /* 小区编码 */
    val resourceCode: String,
)
