package app.taskcenter.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId(); once the view exists, initView gets the saved state and initData follows.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun initView(bundle: Bundle?)

    abstract fun initData()

    /** The activity the fragment is attached to, or null once it is detached. */
    fun getHostActivity(): Activity? = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        initData()
    }
}
