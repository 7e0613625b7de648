/*
 * Holds two nullable ids and does not extend BaseRequest.
 */
package com.dalmevio.mse.entity.dto

class ClientGrabOrderDto(val entrust_id:String?,val ord_id:String?)
