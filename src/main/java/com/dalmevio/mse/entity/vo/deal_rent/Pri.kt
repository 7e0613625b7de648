/*
 * Holds eight nullable Boolean flags; implementing Serializable lets instances go through Java
 * object serialization.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

data class Pri(
    val ifAddTel: Boolean?,
    val ifChangeClient: Boolean?,
    val ifChangeHouse: Boolean?,
    val ifPriMod: Boolean?,
    val ifViewTel: Boolean?,
    val ifViewHouse: Boolean?,
    val ifViewClient: Boolean?,
    val ifViewImage: Boolean?
) : Serializable
