/*
 * Flexbox layout manager whose generateLayoutParams always returns
 * FlexboxLayoutManager.LayoutParams, whatever params type it is given, so child views can carry
 * flex attributes.
 */
package com.dalmevio.mse.ui

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager

// 重写generateLayoutParams，将传入的参数转换为FlexboxLayoutManager.LayoutParams
class MyFlexboxLayoutManager : FlexboxLayoutManager {

    /**
     * The smart cast selects the most specific LayoutParams constructor overload for lp.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
        when (lp) {
            is RecyclerView.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            is ViewGroup.MarginLayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            else -> FlexboxLayoutManager.LayoutParams(lp)
        }

    /**
     * These constructors only forward to the matching FlexboxLayoutManager ones.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, flexDirection: Int) : super(context, flexDirection)
    constructor(context: Context, flexDirection: Int, flexWrap: Int) : super(
        context,
        flexDirection,
        flexWrap
    )
}
