/*
 * Holds one user's fields, department included; every field may be null, and SearchUserVO lists
 * these.
 */
package com.dalmevio.mse.entity.vo.look_house

data class UserInfoVO(val id: String?,
                      val username: String?,
                      val department_id: String?,//部门id
                      val tel: String?,
                      val avatar: String?,//头像
                      val dept_name: String?//部门名称
)
