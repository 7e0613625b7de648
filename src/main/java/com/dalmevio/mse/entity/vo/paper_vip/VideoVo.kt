package com.dalmevio.mse.entity.vo.paper_vip

import java.io.Serializable

//video_type	照片分类代码
//file_name	视频文件名称
data class VideoVo(
        val house_id: String? = null,
        val video_type: String? = null,
        val file_name: String? = null,
        var url: String? = null) : Serializable
