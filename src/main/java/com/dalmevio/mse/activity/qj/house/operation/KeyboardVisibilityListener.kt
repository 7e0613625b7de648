/*
 * Sets a bottom sheet dialog's peek height to the given height plus 120 dp in pixels. It also
 * stores in a shared BooleanRef which override ran: false after a, true after b.
 */
package com.dalmevio.mse.activity.qj.house.operation

import ui.dimension.dpToPxInt
import ui.dimension.d_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class KeyboardVisibilityListener constructor(
    private val dialog: BottomSheetDialog,
    private val activity: HouseOperationBasicActivity,
    private val keyboardVisible:Ref.BooleanRef
):d_2.b {

    override fun a(height: Int) {
        dialog.behavior.setPeekHeight(height + activity.dpToPxInt(120))
        keyboardVisible.element = false
    }

    override fun b(height: Int) {
        dialog.behavior.setPeekHeight(height + activity.dpToPxInt(120))
        keyboardVisible.element = true
    }

}
