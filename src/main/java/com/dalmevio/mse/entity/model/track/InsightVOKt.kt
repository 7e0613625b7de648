/*
 * Integer codes 1 to 4, named after InsightVO's four lists, reachable from Java through
 * InsightVOKt.
 */
@file:JvmName("InsightVOKt")

package com.dalmevio.mse.entity.model.track

const val HOUSE_INFO = 1
const val CLIENT_INFO = 2
const val USER_INFO = 3
const val BLACK_INFO = 4
