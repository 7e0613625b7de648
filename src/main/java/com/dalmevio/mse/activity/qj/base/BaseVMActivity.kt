package com.dalmevio.mse.activity.qj.base

import android.os.Bundle

import com.dalmevio.mse.activity.BaseActivity

import app.decoration.dialog.LoadingDialog
import app.dialog.ActivityRouter
import app.file.ImmersiveUtils

/**
 * Activity 抽象基类，提供统一的生命周期模板与防连点、页面跳转等常用能力。
 */
abstract class BaseVMActivity : BaseActivity() {
    /** The loading dialog (BaseActivity.loadingDialog), under the name the screens call it. */
    val dialog: LoadingDialog
        get() = loadingDialog

    /** 上次点击时间，用于实现防连点 */
    private var lastClickTime: Long = 0

    /**
     * 防连点：返回当前点击是否处于“快速连击”状态。
     *
     * 使用方式：在 View 的点击回调顶部调用，若返回 true 则直接 return。
     *
     * @param duration 判定为快速连击的时间间隔阈值(ms)，默认 2000ms
     */
    fun isFastDoubleClick(duration: Long = 2000): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeInterval = currentTime - lastClickTime
        // An interval under 1 ms, including a clock that has moved backwards, is not treated as
        // fast. lastClickTime changes only on accepted clicks. For example, after an accepted
        // click at 0, a click at 1500 is rejected and one at 2500 is accepted.
        if (timeInterval < duration && timeInterval >= 1) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    /**
     * 跳转到指定 Activity，统一走 [ActivityRouter] 路由器。
     */
    open fun navigateTo(c : Class<*>?) {
        c?.let { ActivityRouter.getInstance().startActivity(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.let {
            ImmersiveUtils.setImmersive(it, true)
        }
        // The layout must be set before initView so findViewById can resolve views. initData runs
        // after initView.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
        initObserver()
    }

    /** 返回布局资源id */
    abstract fun getLayoutId(): Int

    /** 初始化视图，如 viewId 绑定、监听器设置等 */
    abstract fun initView(savedInstanceState: Bundle?)

    /** 初始化数据 */
    abstract fun initData()

    /** 默认空实现，供子类按需重写 */
    open fun onSetup() {
    }

    /** Where a screen observes its data; empty unless a screen overrides it. */
    open fun initObserver() {
    }
}
