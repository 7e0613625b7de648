/*
 * Holds one Serializable record of eight string fields; none are nullable, so each must be
 * supplied.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class SettingListVO(
        val company_id: String,
        val create_time: String,
        val document_id: String,
        val if_deleted: String,
        val name: String,
        val tab_order: String,
        val type: String,
        val update_time: String
) : Serializable
