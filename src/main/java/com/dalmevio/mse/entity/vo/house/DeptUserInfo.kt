/*
 * Holds one department or user entry; every field is nullable and defaults to null, so callers may
 * leave any of them out.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList

/**
 * Implements java.io.Serializable, so instances can go through Java object serialization.
 */
data class DeptUserInfo(
        val id:String?=null,
        val pid:String?=null,
        val department:String?=null,
        val childDeptIds: ArrayList<String>?=null,
        val username:String?=null,
        val department_id:String?=null,
        val tel:String?=null,
        val avatar:String?=null) : Serializable
