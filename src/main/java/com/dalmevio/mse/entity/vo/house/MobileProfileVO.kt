/*
 * Bundles four string lists: deal types, cities, house and client purposes.
 */
package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

data class MobileProfileVO(
    val dealType: ArrayList<String>,
    val city: ArrayList<String>,
    val housePurpose: ArrayList<String>,
    val clientPurpose: ArrayList<String>
)
