/*
 * Serializable holder of two nullable, mutable codes: appCode and companyCode.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

class FaceLoginDTO(
        var appCode: String?,
        var companyCode: String?) : Serializable
