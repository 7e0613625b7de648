/*
 * Groups department entries and user entries as two nullable lists of the same record type.
 */
package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

data class DeptUserVO(val deptInfo:ArrayList<DeptUserInfo>?=null,
                      val userInfo:ArrayList<DeptUserInfo>?=null)
