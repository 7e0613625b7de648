/*
 * Base fragment that inflates the layout from getLayoutId. When the view is created it may
 * register with EventBus through EventBusUtils, then runs initData followed by initView, and it
 * unregisters again in onDestroyView. The host activity is captured in onAttach and exposed as
 * mActivity, getHostActivity and hostActivity. Visibility hints always reach onVisibilityChanged,
 * but onVisibleToUser fires only once a view has been created.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.file.EventBusUtils
import app.model.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment2 : Fragment() {
    /**
     * View是否被初始化，只有onCreateView执行后，该值才为true
     */
    private var viewCreated: Boolean = false

    /**
     * Null until onAttach runs; mActivity and both of its aliases read this field.
     */
    private var attachedActivity: Activity? = null

    /** The activity the fragment is attached to, from onAttach on (a fragment built with its host may give that). */
    open val mActivity: Activity?
        get() = attachedActivity


    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedActivity = activity
    }

    /** The host activity (mActivity), for the callers that ask for it by these names. */
    fun getHostActivity(): Activity? = mActivity

    /**
     * The getter of a property named hostActivity would compile to getHostActivity(), the same JVM
     * signature as the function above, so the getter is renamed.
     */
    @get:JvmName("hostActivityProperty")
    val hostActivity: Activity?
        get() = mActivity

    /**
     * 布局资源id
     */
    abstract fun getLayoutId(): Int

    /**
     * 是否需要注册EventBus
     */
    open fun needsEventBus(): Boolean = false

    /**
     * 初始化数据
     */
    abstract fun initData(savedInstanceState: Bundle?)

    open fun onLazyInit() {  }

    /**
     * 初始化控件
     */
    open fun initView() {  }

    /**
     * 是否可见的回调
     */
    open fun onVisibilityChanged(visible: Boolean) { }

    /**
     * View创建后对用户可见时的回调
     */
    open fun onVisibleToUser() { }

    /**
     * 接受到事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: EventMessage<Any>?) {

    }

    /**
     * 接受到事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    open fun onReceiveStickyEvent(event: EventMessage<Any>?) { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewCreated = true
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration here and unregistration in onDestroyView both ask needsEventBus, so it must
        // return the same value for the fragment's whole life to keep the two calls paired.
        if (needsEventBus()) {
            EventBusUtils.register(this)
        }
        super.onViewCreated(view, savedInstanceState)
        initData(savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        if (needsEventBus()) {
            EventBusUtils.unregister(this)
        }
        super.onDestroyView()
    }

    /**
     * Fragment的控件是否显示的回调（即使View被初始化，是否可见）
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This runs before the viewCreated check. A hint of true that arrives before onCreateView
        // calls onVisibilityChanged(true) but not onVisibleToUser.
        onVisibilityChanged(isVisibleToUser)
        if (!viewCreated) {
            return
        }
        if (isVisibleToUser) {
            onVisibleToUser()
        }
    }
}
