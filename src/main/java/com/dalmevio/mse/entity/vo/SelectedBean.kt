/*
 * Open base class giving subclasses a mutable selection flag, false by default.
 */
package com.dalmevio.mse.entity.vo

open class SelectedBean(
    var isSelected: Boolean = false
)
