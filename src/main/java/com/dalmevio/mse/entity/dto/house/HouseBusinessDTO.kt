/*
 * Mutable holder for business and district fields, all starting null; it is not a request.
 */
package com.dalmevio.mse.entity.dto.house

class HouseBusinessDTO {

    var business_id : String? = null
    var business_name : String? = null
    var district_id : String? = null
}
