/*
 * Mutable holder of four optional sort values, each null until set.
 */
package com.dalmevio.mse.entity.model.house_store

class SortDTO {
    var price: String? = null
    var area: String? = null
    var floor: String? = null
    var lastHiddenTime: String? = null
}
