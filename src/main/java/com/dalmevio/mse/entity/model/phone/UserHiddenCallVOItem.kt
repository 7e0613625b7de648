/*
 * Pairs an ActionEntityQj with its hidden_call string, one UserHiddenCallVO entry.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.entity.ActionEntityQj

data class UserHiddenCallVOItem(
    val action: ActionEntityQj,
    val hidden_call: String
)
