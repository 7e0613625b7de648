/*
 * Immutable description of one poster element: its offsets, position, size, stacking order z, font
 * styling, label and state flags, all fixed at construction.
 */
package com.dalmevio.mse.entity.vo.share

/**
 * Only fontAlign may be null; every other property must be supplied.
 */
data class PosterDetailVO(
        val offsetX: Int,
        val offsetY: Int,
        val fontColor: String,
        val fontFamily: String,
        val fontSize: Int,
        val fontWeight: String,
        val fontAlign: String?,
        val height: Int,
        val width: Int,
        val isActive: Boolean,
        val lable: String,
        val name: String,
        val type: String,
        val left: Int,
        val top: Int,
        val z: Int,
        val proportional: Boolean,
        val disabledIndex: Int,
        val id: Int
)
