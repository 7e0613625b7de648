/*
 * A named list type for PhoneVOItem entries, made by extending ArrayList.
 */
package com.dalmevio.mse.entity.vo.deal_rent

class PhoneVO : ArrayList<PhoneVOItem>()
