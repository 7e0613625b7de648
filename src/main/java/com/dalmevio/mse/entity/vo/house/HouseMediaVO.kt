/*
 * Holds a house's media as plain fields: string lists, video and VR strings with their covers, and
 * PhotoItem galleries, all carried as one Serializable object.
 */
package com.dalmevio.mse.entity.vo.house

import app.chart.widget.PhotoItem
import java.io.Serializable
import java.util.ArrayList

/**
 * imgInfo, vrInfo and vrCover are fixed at construction. houseImgList and houseTypeList default to
 * empty lists rather than null, unlike the nullable string lists.
 */
data class HouseMediaVO(val imgInfo: ArrayList<String>? = null,
                        var videoInfo: String? = null,
                        val vrInfo:String ? = null,
                        val vrCover: String? = null, // vr 封面
                        var houseId: String? = null, // 房源id
                        var origList: ArrayList<PhotoItem>? = null, // 原片图片
                        var videoImg:String ?= null ,// 视频封面
                        var houseImgList:ArrayList<PhotoItem> = arrayListOf(),// 现片图集
                        var houseTypeImgInfo:ArrayList<String>? = null, // 户型图地址
                        var houseTypeList:ArrayList<PhotoItem> = arrayListOf() // 户型图集
) : Serializable
