/*
 * Describes one virtual number; every caller must supply hiddenType and numberType.
 */
package com.dalmevio.mse.entity.model.phone

data class VirtualNumberVO(
    var isSelected: Boolean = false,
    var ifDefault: Boolean = false,
    var hiddenTel: String? = null,
    val hiddenType: String?,
    var numberType: String
)
