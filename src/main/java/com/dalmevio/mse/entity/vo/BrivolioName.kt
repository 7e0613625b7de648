/*
 * Holds a mutable name and integer code on top of SelectedBean.
 */
package com.dalmevio.mse.entity.vo

class BrivolioName(
    var name: String,
    var code: Int,

) :
    SelectedBean()
