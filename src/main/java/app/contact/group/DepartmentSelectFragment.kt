/*
 * Shows an organization tree as a contact list, with a horizontal breadcrumb row in the list
 * header that tracks the path into nested departments. initData reads the arguments, installs the
 * header and click handlers, then calls loadOrganization with no id to fetch the root level. The
 * network success callback parses the reply and hands it to renderDepartments, which rebuilds
 * contactItems and the list. Drilling into a company row appends a crumb and loads that id;
 * tapping an earlier crumb truncates the path and reloads. In select mode, row and select-all
 * changes go to SelectListener, capped by the host ContactsActivity's selectedCount and maxCount.
 */
package app.contact.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.decoration.dialog.LoadingDialog
import app.file.JsonUtils
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util.ToastUtils
import app.util2.DialogHelper as AlertUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.dalmevio.mse.entity.dto.OrganizationItemDTO
import com.dalmevio.mse.entity.vo.OrganizationVO
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import com.tencent.qcloud.tim.uikit.modules.contact.DepartmentVO
import com.taizou.yfsaas.R
import java.io.InputStream

/**
 * 组织架构列表：选择模式下请求 userOfSelectDepartment，否则请求 departmentAndUser，结果组装为 ContactItemBean 展示。
 */
class DepartmentSelectFragment(private val contactsActivity: ContactsActivity? = null) : BaseFragment2() {

    /**
     * Inflated in initData; refreshOrganizationList, updateSelection and renderDepartments all
     * read it, so none may run before initData or the lateinit access throws.
     */
    private lateinit var headView: View

    /**
     * Built on the first loadOrganization call, and the !! requires the host activity to be
     * attached at that moment.
     */
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(getHostActivity()!!)
    }

    private var selectListener: SelectListener? = null
    /**
     * Rows of the level currently shown; renderDepartments clears and refills it, and select-all
     * walks it.
     */
    private val contactItems = ArrayList<ContactItemBean>()

    fun setSelectListener(selectListener: SelectListener) {
        this.selectListener = selectListener
    }

    private var baseUrl: String? = null
    private var token: String? = null
    private var isSelectMode = false
    /**
     * Breadcrumb path: index 0 is the root crumb, whose click leaves the screen, and the last
     * entry is the level on display.
     */
    private var organizationList = arrayListOf(OrganizationItemDTO("通讯录"))
    private val organizationAdapter by lazy { OrganizationAdapter() }

    override fun getLayoutId() = R.layout.fragment_qj

    override fun initData(savedInstanceState: Bundle?) {
        baseUrl = arguments?.getString("baseUrl", "")
        token = arguments?.getString("token", "")
        // The !! requires the fragment to have arguments; a missing key only falls back to false.
        isSelectMode = arguments?.getBoolean("isSelected", false)!!

        headView = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_company_header, null)
        val clDepartment = requireView().findViewById<ContactListView>(R.id.clDepartment)
        // The header holds the breadcrumbs and the select-all row, so it scrolls with the
        // contacts.
        clDepartment.adapter.setHeaderView(headView)

        // With this second entry the path starts at two crumbs, so a tap on position 1 hits the
        // last-item guard and does nothing.
        organizationList.add(OrganizationItemDTO("演示企业"))

        headView.findViewById<RecyclerView>(R.id.rvOrganization).layoutManager =
            LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false)
        headView.findViewById<RecyclerView>(R.id.rvOrganization).adapter = organizationAdapter
        refreshOrganizationList()

        // Example: with path [root, A, B, C], tapping position 1 keeps [root, A] and reloads A's
        // departId; tapping position 3 is ignored because C is already shown.
        organizationAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                getHostActivity()?.onBackPressed()
                selectListener?.onCancel()
                return@setOnItemClickListener
            }
            if (position == adapter.itemCount - 1) {
                return@setOnItemClickListener
            }
            organizationList =
                ArrayList(organizationList.slice<OrganizationItemDTO>(0..position).toList())
            refreshOrganizationList()
            // The slice kept indices 0..position, so the tapped crumb is still at this position
            // after setList.
            val item = adapter.getItem(position) as OrganizationItemDTO
            loadOrganization(item.departId)
        }
        if (isSelectMode) {
            headView.findViewById<RelativeLayout>(R.id.rlSelectAll).visibility = View.VISIBLE
            clDepartment.setOnSelectChangeListener { bean, selected, checkBox, tvSubMode ->
                selectListener?.onSelectChanged(bean, selected, checkBox, tvSubMode)
            }
            // Only company rows drill down; bean.remark becomes the crumb title and bean.id the
            // department id.
            clDepartment.setOnSubModeClickListener { _, bean ->
                if (bean.isCompany) {
                    val item = OrganizationItemDTO(bean.remark, bean.id)
                    organizationList.add(item)
                    refreshOrganizationList()
                    loadOrganization(bean.id)
                }
            }
            headView.findViewById<RelativeLayout>(R.id.rlSelectAll).setOnClickListener {
                // Unchecking is always allowed; checking only while the host's selectedCount is
                // below maxCount, and the host lookup runs only in that case because of
                // short-circuiting.
                if (headView.findViewById<CheckBox>(R.id.cbAll).isChecked || contactsActivity!!.selectedCount < contactsActivity.maxCount) {
                    headView.findViewById<CheckBox>(R.id.cbAll).isChecked =
                        !headView.findViewById<CheckBox>(R.id.cbAll).isChecked
                    updateSelection()
                } else {
                    getHostActivity()?.let {
                        ToastUtils.show(it, getString(R.string.contact_max_count))
                    }
                }
            }
            // A CheckBox toggles itself before its click listener runs, so isChecked here is
            // already the new state, and a refused check has to be flipped back.
            headView.findViewById<CheckBox>(R.id.cbAll).setOnClickListener {
                if (!headView.findViewById<CheckBox>(R.id.cbAll).isChecked || contactsActivity!!.selectedCount < contactsActivity.maxCount) {
                    updateSelection()
                } else {
                    headView.findViewById<CheckBox>(R.id.cbAll).isChecked =
                        !headView.findViewById<CheckBox>(R.id.cbAll).isChecked
                    getHostActivity()?.let {
                        ToastUtils.show(it, getString(R.string.contact_max_count))
                    }
                }
            }
        } else {
            clDepartment.setOnItemClickListener { view, data ->
                if (data.isCompany) {
                    val dto = OrganizationItemDTO(data.remark, data.id)
                    organizationList.add(dto)
                    refreshOrganizationList()
                    loadOrganization(data.id)
                } else {
                    getHostActivity()?.let {
                        GroupChatLauncher.openSingleChat(it, data)
                    }
                }
            }
        }
        loadOrganization()
    }

    override fun onLazyInit() {
    }

    /**
     * After replacing the crumbs, scroll to the last one so the current level stays visible.
     */
    private fun refreshOrganizationList() {
        organizationAdapter.setList(organizationList)
        headView.findViewById<RecyclerView>(R.id.rvOrganization)
            .scrollToPosition(organizationAdapter.itemCount - 1)
    }

    /**
     * Sum of user_count across the departments of the current render, not a tally of rows ticked;
     * updateSelection treats it as the number select-all would add.
     */
    private var selectedCount = 0
    private fun updateSelection() {
        val isChecked = headView.findViewById<CheckBox>(R.id.cbAll).isChecked
        // Example: selectedCount 10, host already has 5, maxCount 12: 15 > 12, so the box is
        // reverted and a toast shown instead of selecting.
        if (isChecked && selectedCount + contactsActivity?.selectedCount!! > contactsActivity.maxCount) {
            headView.findViewById<CheckBox>(R.id.cbAll).isChecked = !isChecked
            ToastUtils.show(contactsActivity, getString(R.string.contact_max_count))
        } else {
            // Each shown row is reported with the select-all CheckBox as its box and no sub-mode
            // view, then the list is redrawn so the row checkboxes follow.
            for (bean in contactItems) {
                selectListener?.onSelectChanged(
                    bean,
                    isChecked,
                    headView.findViewById<CheckBox>(R.id.cbAll),
                    null
                )
            }
            requireView().findViewById<ContactListView>(R.id.clDepartment).adapter.notifyDataSetChanged()
        }
    }

    /**
     * Endpoint depends on the mode; a null or empty departmentId omits department_id, which is how
     * the root level is requested.
     */
    private fun loadOrganization(departmentId: String? = null) {
        loadingDialog.show()
        val client = HttpClient.getInstance()
        val success = object : SuccessCallback {
            override fun success(result: String) {
                val organizationVO: OrganizationVO = JsonUtils.fromJson(result, OrganizationVO::class.java)
                // The list is rebuilt before the dialog is dismissed, so the loading dialog covers
                // the redraw.
                renderDepartments(organizationVO.data)
                loadingDialog.dismiss()
            }

            override fun success(iContent: InputStream, length: Long) {
            }
        }
        // A failed request empties the list by passing null as its data source and shows the
        // server message.
        val failure = FailureCallback { message ->
            loadingDialog.dismiss()
            requireView().findViewById<ContactListView>(R.id.clDepartment).setDataSource(null)
            AlertUtil.showMessage(getHostActivity(), message)
        }
        val url = baseUrl + "/chatOnline/" +
            if (isSelectMode) "userOfSelectDepartment" else "departmentAndUser"
        val params = HashMap<String, String>()
        // The !! needs the token argument to be non-null; a missing key only yields the empty
        // default.
        params["token"] = token!!
        if (!departmentId.isNullOrEmpty()) {
            params["department_id"] = departmentId
        }
        try {
            client.enqueue(4098, url, params, success, failure, getHostActivity())
        } catch (e: Exception) {
            AlertUtil.showMessage(getHostActivity(), e.message)
            e.printStackTrace()
        }
    }

    /**
     * A department with no users becomes one row for itself; otherwise each employee gets a row.
     * Departments match host contacts by id, employees by id_from_qj.
     */
    private fun renderDepartments(departments: ArrayList<DepartmentVO>) {
        contactItems.clear()
        // New level: the select-all count and checkbox restart from zero and unchecked.
        selectedCount = 0
        headView.findViewById<CheckBox>(R.id.cbAll).isChecked = false
        for (department in departments) {
            if (department.user_list.isEmpty()) {
                val contact = ContactItemBean()
                if (contactsActivity?.selectedContacts?.any { it.id == department.id } == true) {
                    contact.isSelected = true
                }
                // Existing group members show as selected and disabled so they cannot be toggled
                // off; this check runs after selectedContacts, so it wins.
                if (contactsActivity?.groupMemberContacts?.any { it.id == department.id } == true) {
                    contact.isSelected = true
                    contact.isEnable = false
                }
                contactItems.add(contact.covertDepartmentBean(department))
            } else {
                for (employee in department.user_list) {
                    val contact = ContactItemBean()
                    if (contactsActivity?.selectedContacts?.any { it.id == employee.id_from_qj } == true) {
                        contact.isSelected = true
                    }
                    if (contactsActivity?.groupMemberContacts?.any { it.id == employee.id_from_qj } == true) {
                        contact.isSelected = true
                        contact.isEnable = false
                    }
                    contactItems.add(contact.covertEmployeeBean(department.department, employee))
                }
            }
            // Added for every department, whichever branch built its rows.
            selectedCount += department.user_count
        }
        requireView().findViewById<ContactListView>(R.id.clDepartment).setDataSource(contactItems)
    }

    /**
     * onCancel follows a tap on the root crumb; onSelectChanged receives null for sub when the
     * change comes from select-all.
     */
    interface SelectListener {
        fun onCancel()
        fun onSelectChanged(contact: ContactItemBean, selected: Boolean, box: CheckBox, sub: TextView?)
    }

    /**
     * Renders breadcrumb items: the first crumb hides its arrow, and the last uses color_99 while
     * the others use color1F.
     */
    class OrganizationAdapter :
        BaseQuickAdapter<OrganizationItemDTO, BaseViewHolder>(R.layout.item_department) {
        override fun convert(holder: BaseViewHolder, item: OrganizationItemDTO) {
            val tvArrow = holder.getView<ImageView>(R.id.tvArrow)
            val tvTitle = holder.getView<TextView>(R.id.tvTitle)
            tvArrow.visibility = if (holder.adapterPosition == 0) View.GONE else View.VISIBLE
            tvTitle.text = item.title
            tvTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (holder.adapterPosition == itemCount - 1) R.color.color_99 else R.color.color1F
                )
            )
        }

    }
}
