package com.dalmevio.mse.entity.model.update

/**
 * 需要升级的版本信息实体类
 */
data class UpdateVO (
    /**
     * 最新版本
     */
    val newVersion: String,
    /**
     * 升级说明
     */
    val desc: ArrayList<String>,
    /**
     * 下载地址
     */
    val uri: String,
    /**
     * 是否强制
     */
    val isMust: Boolean
)
