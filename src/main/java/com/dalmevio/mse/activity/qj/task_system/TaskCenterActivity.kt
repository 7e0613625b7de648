/*
 * Runs the task-center screen: it loads the user's button permissions and task summary through the
 * repository, builds a five-tab pager of TaskCenterFragment instances, and sends results from
 * child screens and permission prompts back into those fragments. Each repository call runs in
 * lifecycleScope, shows the shared loading dialog first, and then turns a BaseResult into view
 * updates on Success or a toast on Error. The publish button appears only when the permission list
 * grants "add". Tapping it fetches default values and opens AddTaskActivity with request code
 * 1000, and an OK result from that screen refreshes the in-progress tab. Picked or captured media
 * is handed to the redeemed tab's fragment, and tabs are found again by their title strings.
 */
package com.dalmevio.mse.activity.qj.task_system

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.util2.PermissionHelper
import app.util.getColorCompat
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.task.AddTaskRuleDTO
import com.dalmevio.mse.entity.dto.task.ButtonPermissionsDTO
import com.dalmevio.mse.entity.dto.task.UploadFileDTO
import com.dalmevio.mse.entity.vo.task.ButtonPermissionsVO
import com.dalmevio.mse.entity.vo.task.TaskSummaryDataVO
import app.taskcenter.ui.TaskCenterFragment
import app.task.api.TaskCenterRepository
import app.util2.CameraUtils
import app.util2.MediaPicker
import app.util.ToastUtils
import app.chart.widget.TabPagerAdapter
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import ui.dimension.dpToPx
import kotlinx.coroutines.launch
import java.io.File
import java.io.Serializable
import app.util.visible

class TaskCenterActivity : BaseVMActivity() {

    /**
     * Created on first use and shared by the permission, default-value and summary loaders.
     */
    private val repository: TaskCenterRepository by lazy { TaskCenterRepository() }

    // 5个Tab的Fragment
    private var doingTabFragment: TaskCenterFragment? = null
    /**
     * These stay null until setupTabs runs. Every caller uses ?., so a refresh or upload that
     * arrives before then does nothing.
     */
    private var canTakeOnTabFragment: TaskCenterFragment? = null
    private var redeemedTabFragment: TaskCenterFragment? = null
    private var reviewTabFragment: TaskCenterFragment? = null
    private var reviewShareTabFragment: TaskCenterFragment? = null


    override fun getLayoutId(): Int = R.layout.activity_task_center

    override fun initView(savedInstanceState: Bundle?) {
        // Each loader launches its own coroutine, so the two requests run concurrently and neither
        // waits for the other.
        getButtonPermissions()
        loadSummaryData()
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "任务中心"
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }
        setupTabs()
    }

    override fun onSetup() {}
    /**
     * 加载按钮权限
     */
    private fun getButtonPermissions() {
        lifecycleScope.launch {
            dialog.show()
            // 先取得查询按钮权限所需的标识
            val menuIdResult = repository.getMenuId(token)
            // Getting the button permissions is a two-step lookup, because the permission query
            // needs the menu id. An Error closes the dialog and shows its message, and any
            // non-Success result stops here without making the second request.
            if (menuIdResult !is BaseResult.Success) {
                if (menuIdResult is BaseResult.Error) {
                    dialog.dismiss()
                    menuIdResult.exception?.errMsg?.let { showToast(it) }
                }
                return@launch
            }
            // A Success whose data is null closes the dialog and stops silently, with no toast.
            val menuId = menuIdResult.data ?: run {
                dialog.dismiss()
                return@launch
            }
            val result = repository.queryButtonPermissions(token, ButtonPermissionsDTO(menuId))
            when (result) {
                is BaseResult.Success<ArrayList<ButtonPermissionsVO>> -> {
                    dialog.dismiss()
                    result.data?.forEach {
                        // Only entries whose menuLink is "add" matter. Each one reconfigures the
                        // same title view, so duplicates give the same result, and without such an
                        // entry the menu keeps its layout defaults.
                        if (it.menuLink == "add") {
                            val tvTitleMenu = findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu)
                            tvTitleMenu.text = "发布任务"
                            tvTitleMenu.setTextColor(this@TaskCenterActivity.getColorCompat(R.color.color_cm))
                            tvTitleMenu.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.icon_add), null)
                            tvTitleMenu.compoundDrawablePadding = dpToPx(5f)
                            tvTitleMenu.visible()
                            tvTitleMenu.setOnClickListener {
                                // Each tap fetches fresh default values before opening the add
                                // screen.
                                getTaskDefaultValue()
                            }
                        }
                    }
                }

                is BaseResult.Error -> {
                    dialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
            }
        }
    }

    /**
     * 加载默认值
     */
    private fun getTaskDefaultValue() {
        lifecycleScope.launch {
            dialog.show()
            val result = repository.getTaskDefaultValue(token)
            when (result) {
                is BaseResult.Success<AddTaskRuleDTO> -> {
                    dialog.dismiss()
                    result.data?.also {
                        // 跳转添加任务页面
                        val intent = Intent(this@TaskCenterActivity, AddTaskActivity::class.java)
                        // 按实际类型以 Parcelable 或 Serializable 传递
                        val extra: Any = it
                        // The value is typed as Any so that this check, made at run time, chooses
                        // the putExtra overload. If the value is neither Parcelable nor
                        // Serializable, the add screen still starts, just without the extra.
                        if (extra is Parcelable) {
                            intent.putExtra("add_task_rule_dto", extra)
                        } else if (extra is Serializable) {
                            intent.putExtra("add_task_rule_dto", extra)
                        }
                        // Request code 1000 is matched in onActivityResult, where an OK result
                        // refreshes the in-progress tab.
                        startActivityForResult(intent, 1000)
                    } ?: showToast("获取默认值失败")
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
                else -> {}
            }
        }
    }

    /**
     * 加载 任务汇总数据
     */
    private fun loadSummaryData(){
        lifecycleScope.launch {
            dialog.show()
            val result = repository.getTaskSummaryData(token)
            when (result) {
                is BaseResult.Success<TaskSummaryDataVO> -> {
                    dialog.dismiss()
                    // Null data leaves both counts as the layout shows them. The numbers are
                    // written with toString, with no formatting.
                    result.data?.also {
                        findViewById<TextView>(R.id.tvCanBeCompletedNum).text = it.canBeCompletedTaskNum.toString()
                        findViewById<TextView>(R.id.tvAvailableResourceCoins).text = it.availableResourceCoins.toString()
                    }
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
                else -> {}
            }
        }
    }


    /**
     * The title is stored under "task_tab_name". It is the same resource string that refreshTab
     * and selectTab later compare against.
     */
    private fun createTabFragment(tabName: String): TaskCenterFragment {
        return TaskCenterFragment().apply {
            arguments = Bundle().apply {
                putString("task_tab_name", tabName)
            }
        }
    }

    private fun setupTabs() {
        // 创建5个Tab的Fragment
        doingTabFragment = createTabFragment(getString(R.string.task_doing))
        canTakeOnTabFragment = createTabFragment(getString(R.string.task_can_take_on))
        redeemedTabFragment = createTabFragment(getString(R.string.task_redeemed))
        reviewTabFragment = createTabFragment(getString(R.string.task_review))
        reviewShareTabFragment = createTabFragment(getString(R.string.task_review_share))

        // The order of fragments in the adapter list sets the tab order. It must match tabTitles
        // below, because titles are attached by index.
        val vpTask = findViewById<ViewPager>(R.id.vpTask)
        val tlTask = findViewById<TabLayout>(R.id.tlTask)

        // 设置ViewPager
        vpTask.adapter = TabPagerAdapter(supportFragmentManager, listOf(doingTabFragment!!,
            canTakeOnTabFragment!!, redeemedTabFragment!!, reviewTabFragment!!, reviewShareTabFragment!!))
        // This creates one tab per adapter page. Their default views are replaced by custom views
        // in the loop further down.
        tlTask.setupWithViewPager(vpTask)
        // With five pages, this limit keeps every fragment alive, so refreshTasks and
        // addUploadFile calls reach fragments whose views still exist.
        vpTask.offscreenPageLimit = 5

        val tabTitles = listOf(
            getString(R.string.task_doing),
            getString(R.string.task_can_take_on),
            getString(R.string.task_redeemed),
            getString(R.string.task_review),
            getString(R.string.task_review_share),
        )
        // Styling goes through the custom view's tabText, so a tab without a custom view is
        // skipped by the ?. chain.
        tlTask?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.BOLD
                    )
                )
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTextColor(
                    this@TaskCenterActivity.getColorCompat(R.color.blueGreen)
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.NORMAL
                    )
                )
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTextColor(
                    this@TaskCenterActivity.getColorCompat(R.color.color_33)
                )
            }

            // After setupWithViewPager the first tab is already current, so the select() call in
            // the loop below lands here rather than in onTabSelected. That is why this branch
            // applies the same bold, blue-green style.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTypeface(
                    Typeface.defaultFromStyle(
                        Typeface.BOLD
                    )
                )
                tab?.customView?.findViewById<TextView>(R.id.tabText)?.setTextColor(
                    this@TaskCenterActivity.getColorCompat(R.color.blueGreen)
                )
            }
        })
        tabTitles.forEachIndexed { index, title ->
            val tab = tlTask?.getTabAt(index)
            // Every tab starts with the normal color here. Only index 0 is then restyled as
            // selected, through the listener above.
            tab?.setCustomView(R.layout.item_tab_point)
            val textView = tab?.customView?.findViewById(R.id.tabText) as TextView?

            textView?.apply {
                text = title
                textSize = 14f
                gravity = Gravity.CENTER
                setTextColor(this@TaskCenterActivity.getColorCompat(R.color.color_33))// 设置文本颜色
            }


            if (index == 0) { // 默认选中第一个
                tab?.select()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for every request code below except the
        // settings page's, which returns cancelled, so a cancelled return never refreshes a tab or
        // adds a file.
        if(resultCode != Activity.RESULT_OK && requestCode != PermissionHelper.settingsRequestCode) return
        // Only the OK results, plus the settings return, reach these branches.
        when(requestCode){
            1000 -> {
                doingTabFragment?.refreshTasks()
            }
            // A single picked image is added to the redeemed tab's upload list. A null intent or a
            // null uri adds nothing.
            4 -> {
                data?.data?.also {
                    redeemedTabFragment?.addUploadFile(UploadFileDTO(it, "图片"))
                }
            }
            // The uri returned in the intent is preferred. Otherwise the branch falls back to the
            // file at CameraUtils.getCapturedImagePath(), and adds it only if that file exists.
            200 -> {
                if (data != null && data.data != null) {
                    redeemedTabFragment?.addUploadFile(UploadFileDTO(data.data!!, "图片"))
                }   else {
                    var imageFile = File(CameraUtils.getCapturedImagePath())
                    if (imageFile.exists()) {
                        val uri = Uri.fromFile(imageFile)
                        redeemedTabFragment?.addUploadFile(UploadFileDTO(uri, "图片"))
                    }
                }
            }
            // This works like the image branch above, but with a different type label.
            6 -> {
                data?.data?.also {
                    redeemedTabFragment?.addUploadFile(UploadFileDTO(it, "视频"))
                }
            }
            PermissionHelper.permissionRequestCode, PermissionHelper.settingsRequestCode -> {
                val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                val permissionClickSpanText = getString(R.string.picker_permission, "录音")
                // The audio permission is requested again through PermissionHelper, and the
                // success toast is shown only when that call returns true.
                val isGo = PermissionHelper.requestPermission(
                    this, permissions, permissionClickSpanText, null
                )
                if (isGo) {
                    showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For each of these codes only the first grant result is checked. An empty array, as from
        // a cancelled prompt, counts as a denial.
        if (requestCode == 17) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraUtils.launchCamera(this)
            } else {
                ToastUtils.show("必须允许相机、存储权限才能正常使用此功能!")
            }
        } else if (requestCode == 16) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaPicker.openImagePicker(this)
            } else {
                ToastUtils.show("必须允许存储权限才能正常使用此功能!")
            }
        } else if (requestCode == 20) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaPicker.openVideoPicker(this)
            } else {
                ToastUtils.show("必须允许存储权限才能正常使用此功能!")
            }
        } else if (requestCode == 22) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaPicker.startVideoCaptureLegacy(this)
            } else {
                ToastUtils.show("必须允许相机、录制、存储权限才能正常使用此功能!")
            }
        } else if (requestCode == PermissionHelper.permissionRequestCode) {
            // This branch is reached only if permissionRequestCode differs from the numeric codes
            // checked above. A denial opens the helper's dialog, whose cancel button only closes
            // it.
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                val permissionClickSpanText = getString(R.string.picker_permission, "录音")
                PermissionHelper.showPermissionDialog(
                    this, permissionClickSpanText,
                    cancelListener = { dialogInterface, _ -> dialogInterface.dismiss() }
                )
            } else {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }
        // The superclass is called after every branch, handled or not, so its own handling still
        // runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /** Shows the tab whose title is name, reloaded (refreshTab), as a claim switches to the tasks in progress. */
    fun selectTab(name: String) {
        val tlTask = findViewById<TabLayout>(R.id.tlTask)
        // Every tab whose custom-view text equals name is selected, so with duplicate titles the
        // last one wins. When nothing matches, the selection stays unchanged, but refreshTab still
        // runs.
        for (i in 0 until tlTask.tabCount) {
            val tab = tlTask.getTabAt(i)
            if (tab?.customView?.findViewById<TextView>(R.id.tabText)?.text?.toString() == name) tab.select()
        }
        refreshTab(name)
    }

    fun refreshTab(type:String){
        // Branch values are resolved from resources at call time. They match the titles given in
        // setupTabs, and a name matching none of them does nothing.
        when(type){
           getString(R.string.task_doing) -> {
               doingTabFragment?.refreshTasks()
           }
           getString(R.string.task_can_take_on) -> {
               canTakeOnTabFragment?.refreshTasks()
           }
           getString(R.string.task_redeemed) -> {
               redeemedTabFragment?.refreshTasks()
           }
           getString(R.string.task_review) -> {
               reviewTabFragment?.refreshTasks()
           }
           getString(R.string.task_review_share) -> {
               reviewShareTabFragment?.refreshTasks()
           }
        }
    }

}
