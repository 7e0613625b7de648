/*
 * Holds a contact's memo, shown number, call flag and optional ActionEntityQj; every field after
 * action has a default, and all but duration_format are var, so the voice and timing fields can
 * change after construction.
 */
package com.dalmevio.mse.entity.vo

import androidx.annotation.Keep
import com.dalmevio.mse.entity.ActionEntityQj

@Keep
data class Contact (
    val memo: String,
    val show_tel: String,
    val btag_mark: String? = null,
    val if_call: Boolean,
    val disturb: String,
    val status: String? = null,
    val action: ActionEntityQj?,
    var voice_url: String? = null,
    var audioState: Int = 0,
    var currentValue: Int? = null,
    var start_time: String? = null,
    var duration: Int = 0,
    val duration_format: String? = null
)
