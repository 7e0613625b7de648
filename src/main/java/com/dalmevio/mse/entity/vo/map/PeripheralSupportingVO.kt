/*
 * Immutable record of one map point: name, address, location text, nullable latitude and
 * longitude, and a marker id, with equality comparing all six fields.
 */
package com.dalmevio.mse.entity.vo.map

data class PeripheralSupportingVO(val address: String?,
                                  val latitude: Double?,
                                  val location: String?,
                                  val longitude: Double?,
                                  val name: String?,
                                  val markerId: String?)
