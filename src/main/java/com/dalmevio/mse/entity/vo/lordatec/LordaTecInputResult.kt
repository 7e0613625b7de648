/*
 * Holds a set of input fields, each a ValueInfo pairing a nullable text value with a required
 * flag, plus an image group list that defaults to empty and, being a var, can be replaced after
 * construction.
 */
package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable

data class LordaTecInputResult(
        val houseCode: ValueInfo,
        val ownerName: ValueInfo,
        val ownerGender: ValueInfo,
        val ownerIdCard: ValueInfo,
        val ownerAddress: ValueInfo,
        val clientCode: ValueInfo,
        val clientName: ValueInfo,
        val clientGender: ValueInfo,
        val clientIdCard: ValueInfo,
        val clientAddress: ValueInfo,
        val completeDate: ValueInfo,
        val agreementCode: ValueInfo,
        val rentStart: ValueInfo,
        val rentEnd: ValueInfo,
        val dealUsername: ValueInfo,
        val payment: ValueInfo,
        val planPayment: ValueInfo,
        val ifProxyBook: ValueInfo,
        var imageTypeList: ArrayList<ImageList> = ArrayList(),
        val propertyRightCertificateNo: ValueInfo,
        val landCertificateNo: ValueInfo,
        val comment: ValueInfo
) {
    /**
     * Of the three classes here, only this one implements Serializable; url is a nullable var, so
     * callers can swap the whole address list later.
     */
    data class ImageList(
            val ifRequire: Boolean,
            val name: String?,
            var url : ArrayList<String>?
    ) : Serializable

    /**
     * value may be null even when isMust is true; nothing here ties the two together.
     */
    data class ValueInfo(
            val value: String?,
            val isMust: Boolean
    )
}
