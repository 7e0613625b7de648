/*
 * Reduced record of department, type, user and name strings, all null by default and not
 * Serializable.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class ChiefVO(
        val department_id: String? = null,
        val type: String? = null,
        val user_id: String? = null,
        val dept_name: String? = null,
        val username: String? = null){}
