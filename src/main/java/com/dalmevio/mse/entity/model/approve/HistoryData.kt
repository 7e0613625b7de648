/*
 * Serializable name and code pair; both fields stay null until set.
 */
package com.dalmevio.mse.entity.model.approve

import java.io.Serializable

class HistoryData : Serializable {
    var name: String? = null
    var code: String? = null
}
