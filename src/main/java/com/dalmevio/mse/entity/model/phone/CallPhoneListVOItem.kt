/*
 * A named ArrayList type whose elements are CallPhoneListVOItemItem entries.
 */
package com.dalmevio.mse.entity.model.phone

class CallPhoneListVOItem : ArrayList<CallPhoneListVOItemItem>()
