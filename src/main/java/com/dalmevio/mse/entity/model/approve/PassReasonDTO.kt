/*
 * Carries a mutable list of actProcDefId strings, so callers can still add or remove entries.
 */
package com.dalmevio.mse.entity.model.approve

data class PassReasonDTO(val actProcDefIdList: MutableList<String>)
