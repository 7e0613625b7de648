/*
 * Holds a tree of dictionary entries, each with a code, value and child entries.
 */
package com.dalmevio.mse.entity.vo.share

/**
 * Since children is non-nullable, a leaf entry holds an empty list.
 */
data class MaterialDicVO(
    val children: List<MaterialDicVO>,
    val code: Int,
    val value: String
)
