/*
 * Holds a nullable name; data-class equality and copy() ignore any state inherited from
 * SelectedBean.
 */
package com.dalmevio.mse.entity.vo.map

import com.dalmevio.mse.entity.vo.SelectedBean

data class MapSchoolVO(var name: String?) : SelectedBean()
