package com.dalmevio.mse.entity.vo.house

/**
 * Declares no members, so instances hold no state and compare by identity only.
 */
class SelectDialog
