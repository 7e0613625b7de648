/*
 * Holds a mutable list of Remind entries, each an id paired with a Long time.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class RemindVo(
    val list: ArrayList<Remind>
) {
    data class Remind(
        var id: String,
        var time: Long
    )
}
