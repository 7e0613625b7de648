/*
 * Read-only record of a visiting person: id, name, phone, visit channel and its name, visit shop,
 * and superior's name and phone.
 */
package com.dalmevio.mse.entity.vo.report_prepared

data class ReportDeptInfoVO(val peopleId: Int,                            val visitChannel: String,
                            val visitChannelName: String,                            val peopleName: String,
                            val peoplePhone: String,
                            val visitShop: String,
                            val superiorName: String,
                            val  superiorPhone: String)
