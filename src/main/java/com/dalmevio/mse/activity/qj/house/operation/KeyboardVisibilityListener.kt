package com.dalmevio.mse.activity.qj.house.operation

import ui.dimension.c
import ui.dimension.d_2
import i.p.a.b.g.a_2
import kotlin.jvm.internal.Ref

/**
 * keyboardVisible is a Ref.BooleanRef shared with the creator, which sees the flag written here.
 */
class KeyboardVisibilityListener constructor(
    private val dialog: a_2,
    private val activity: HouseOperationBasicActivity,
    private val keyboardVisible:Ref.BooleanRef
):d_2.b {

    /**
     * This writes false, while b writes true; both apply the same height adjustment.
     */
    override fun a(height: Int) {
        dialog.g().x0(height + activity.c(120))
        keyboardVisible.element = false
    }

    override fun b(height: Int) {
        dialog.g().x0(height + activity.c(120))
        keyboardVisible.element = true
    }

}
