/*
 * Carries a list of faces together with one numeric score as an immutable value.
 */
package com.dalmevio.mse.entity.vo

data class FaceVO(val face_list: List<Face>, val score: Double)
