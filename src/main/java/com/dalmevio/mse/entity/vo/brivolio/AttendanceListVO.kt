/*
 * Immutable wrapper holding a mutable ArrayList of DataList entries as its data.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class AttendanceListVO(val data: ArrayList<DataList>){
}
