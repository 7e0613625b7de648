/*
 * Holds one follow record as an immutable data class, so equals, hashCode, toString and copy are
 * generated from every constructor property; most fields are nullable snake_case strings, and four
 * ActionParams values sit alongside them.
 */
package com.dalmevio.mse.entity.vo.house

/**
 * Every property defaults to null except followVoiceAction, voiceListAction, voiceTextAction,
 * houseAction and view_voice_list, which are non-null with no default, so each construction must
 * supply these five; named arguments let callers skip the defaulted ones.
 */
data class FollowDataVO(val house_id: String? = null, val type: String? = null, val follow_status: String? = null,
                        val follow_way: String? = null, val record_url: String? = null,
                        val user_id: String? = null, val department_id: String? = null, val ykt_url: String? = null,
                        val community_id: String? = null, val house_code: String? = null,
                        val play_voice: String? = null, val followVoiceAction: ActionParams, val view_voice_list: String,
                        val voiceListAction: ActionParams, val voice_text: String? = null,
                        val voiceTextAction: ActionParams, val hc_info: String? = null, val follow_voice_url: String? = null,
                        val if_share: Boolean? = null, val username: String? = null, val content: String? = null,
                        val create_time: String? = null, val document_id: String? = null, val client_code: String? = null,
                        val client_id: String? = null, val house_num: String? = null,
                        val houseAction: ActionParams, val comment_content: CommentContent? = null)
