package com.dalmevio.mse.entity.model.approve

/**
 * sort defaults to "DESC"; sortBy has no default and must always be passed.
 */
data class SortInfo(
    /* 后排序 */
    val sort: String? = "DESC",
    /* 先排序 */
    val sortBy: String,
    /* 1 降序，0 升序 */
    val sortType: Int? = null,
    /* 排序字段所在的表 */
    val sortField: String? = null
)
