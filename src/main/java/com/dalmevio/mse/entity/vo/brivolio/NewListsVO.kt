/*
 * Wraps a single read-only list of Data entries under the field data.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class NewListsVO(val data: List<Data>)
