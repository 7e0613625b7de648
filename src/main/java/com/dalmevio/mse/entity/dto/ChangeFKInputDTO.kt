/*
 * Mutable, serializable holder for a client or house change that sits beside a deal's user and
 * department data.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * Every field starts null except source, which starts as an empty string. Callers set only the
 * fields they need.
 */
class ChangeFKInputDTO:Serializable {

    var source : String = ""
    var clientId : Int? = null
    var clientCode : String? = null
    /**
     * The current* fields hold the existing client and house, and the new* fields hold their
     * replacements.
     */
    var currentClientId : Int? = null
    var currentClientCode : String? = null
    var currentHouseId : Int? = null
    var currentHouseCode : String? = null
    var houseId : Int? = null
    var houseCode : String? = null
    var newClientId : Int? = null
    var newClientCode : String? = null
    var newHouseId : Int? = null
    var newHouseCode : String? = null
    var dealId : Int? = null
    var dealUserId : Int? = null
    var dealUsername : String? = null
    var dealDepartmentId : Int? = null
    var completeCode : String? = null
}
