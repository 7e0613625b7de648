package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

/*
  * 描述  实勘视频返回视频信息VO
  */
data class VideoInfo (val document_id:String?=null,val attendance_id:String?=null,val url:String?=null):Serializable
