/*
 * Wraps nullable take-look content with its type, platform and uuid strings.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class TakeLookMessageVO(
    val content: TakeLookContentVO?,
    val type: String?,
    val platform: String?,
    val take_look_uuid: String?
) {

}
