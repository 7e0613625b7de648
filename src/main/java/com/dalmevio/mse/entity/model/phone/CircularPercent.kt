/*
 * Pairs a colour int with a percent value; both fields can be changed.
 */
package com.dalmevio.mse.entity.model.phone

data class CircularPercent(var percentColor: Int, var percent: Double)
