/*
 * Mutable search input pairing text and an integer code, which default to empty and 0.
 */
package com.dalmevio.mse.entity.model.approve

class SearchRequestDTO {
    var value: String = ""
    var code: Int = 0
}
