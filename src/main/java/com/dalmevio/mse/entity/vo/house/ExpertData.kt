/*
 * Holds one expert's profile, score and department; only action and video_url may be omitted,
 * defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house

/**
 * score is a String, so comparing scores as numbers needs parsing first.
 */
data class  ExpertData(val avatar:String,
                 val dept_id:String,
                 val dept_name:String,
                 val qj_user_id:String,
                 val score:String,
                 val user_id:String,
                 val user_name:String,
                 val action: ActionParams?=null,
                 val video_url: String?=null
                 )
