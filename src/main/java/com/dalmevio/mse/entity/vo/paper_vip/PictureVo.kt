package com.dalmevio.mse.entity.vo.paper_vip

import java.io.Serializable

//house_id	HOUSE_ID
//image_type	图片类型码
//url	图片链接

data class PictureVo(

        val house_id: String? = null,
        val image_type: String? = null,
        var url: String? = null) : Serializable
