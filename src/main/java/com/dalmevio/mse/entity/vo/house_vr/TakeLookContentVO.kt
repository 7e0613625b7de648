/*
 * Nullable take-look content fields; every constructor argument is required, since none has a
 * default.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class TakeLookContentVO(
    val vrUrl: String?,
    val mp_h5_rtm_id: String?,
    val mp_rtm_id: String?,
    val ext_info: String?,
    val work_bg: String?
) {

}
