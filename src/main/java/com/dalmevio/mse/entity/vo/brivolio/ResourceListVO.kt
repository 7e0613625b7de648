/*
 * Pairs a nullable position list with a nullable resource list.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class ResourceListVO(
        val position: List<Position>?,
        val resource: List<Resource>?
)
