/*
 * Immutable value pairing an optional menu link and name with a resource id.
 */
package com.dalmevio.mse.entity.vo.task

/**
 * Only resourceId has no default, so every caller must pass it.
 */
data class ButtonPermissionsVO(val menuLink: String? = null, val menuName: String? = null, val resourceId: Int)
