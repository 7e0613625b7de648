package com.dalmevio.mse.entity.model.phone

/**
 * 获取手机号数组
 * show_tel  展示手机号码
 * if_call   是否可以拨打
 * call_num_tips   提拔提示语
 * status 手机状态
 *
 */
data class PhoneChangeVO(
        val tel: String,
        val showTel: String,
        val memo:String,
        val ifCall: Boolean,
        val tips: String? = null,
        val callNumTips: String? = null,
        val status: String? = null,
        var isSelected:Boolean = false
)
