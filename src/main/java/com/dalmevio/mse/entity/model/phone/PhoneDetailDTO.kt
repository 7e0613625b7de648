/*
 * Request for a single record, identified by documentId and built on BaseRequest.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 外网电话单条数据
 * documentId 电话号码id
 */
class PhoneDetailDTO(activity: BaseActivity):BaseRequest(activity) {
     var  documentId:String?=null
}
