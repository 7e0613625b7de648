/*
 * Serializable community record: ids, title, and the primary user's phone, id, name and
 * department; all nullable.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

class NewCommunity(val uid: String?, val title: String?, val community_id: String?, val primary_user_tel: String?
                ,val primary_user_id:String?,val primary_user_name:String?,val primary_department_id:String?) : Serializable
