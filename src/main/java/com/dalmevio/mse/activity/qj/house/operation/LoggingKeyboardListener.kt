/*
 * Does the same peek-height update as KeyboardVisibilityListener: the given height plus 120 dp in
 * pixels, with a shared BooleanRef set to false by a and true by b. It first writes the height to
 * the debug log, using one identical message in both overrides.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.util.Log
import app.util.h_2
import ui.dimension.dpToPxInt
import ui.dimension.d_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class LoggingKeyboardListener constructor(
    private val dialog: BottomSheetDialog,
    private val activity: HouseOperationBasicActivity,
    private val keyboardVisible:Ref.BooleanRef
):d_2.b {

    override fun a(height: Int) {
        Log.d(h_2.a(this),"keyBoardShow: $height")
        dialog.behavior.setPeekHeight(height + activity.dpToPxInt(120))
        keyboardVisible.element = false
    }

    override fun b(height: Int) {
        Log.d(h_2.a(this),"keyBoardShow: $height")
        dialog.behavior.setPeekHeight(height + activity.dpToPxInt(120))
        keyboardVisible.element = true
    }

}
