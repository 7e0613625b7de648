/*
 * Lets the user search employees by keyword, either by querying the server or by filtering a
 * contact list passed in the arguments. initData reads the base URL, token, multi-select flag and
 * optional preset list, then wires the buttons and shows the keyboard. Each non-blank text change,
 * and each IME search action, goes to searchEmployees when the preset list is null or empty and to
 * filterLocalContacts otherwise. Both paths fill cvEmployee and call refreshEmptyView. In
 * multi-select mode, cancel and check changes go to a SelectCallback set through
 * setSelectCallback; otherwise cancel finishes the activity.
 */
package app.contact.group

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import app.base.BaseFragment2
import app.file.JsonUtils
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.dalmevio.mse.activity.qj.contacts.GroupMemberV2Activity
import com.dalmevio.mse.entity.vo.SearchEmployeeAllVO
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import kotlinx.android.synthetic.main.fragment_search_employee.*
import java.io.InputStream
import app.util.ToastUtils

/**
 * Both host activities are optional; a null one only skips the pre-marking step in the matching
 * search path.
 */
class EmployeeSearchFragment(private val contactsActivity: ContactsActivity? = null,
                             private val groupActivity: GroupMemberV2Activity? = null) : BaseFragment2() {

    private var baseUrl: String? = null
    private var token: String? = null
    /**
     * Read from the "isSelected" argument; decides whether check changes are forwarded and what
     * cancel does.
     */
    private var isMultiSelect = false
    private var selectedContacts: ArrayList<ContactItemBean>? = null
    /**
     * Reused across server requests; it is cleared before each request and again when a response
     * is accepted.
     */
    private val searchResults = arrayListOf<ContactItemBean>()
    /**
     * Stays null until setSelectCallback is called, and select and cancel events are dropped until
     * then.
     */
    private var listener: SelectCallback? = null

    interface SelectCallback {
        fun onCancel()
        fun onSelectChanged(
            contact: ContactItemBean, selected: Boolean,
            box: CheckBox, sub: TextView?
        )
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_employee

    override fun initData(savedInstanceState: Bundle?) {
        baseUrl = arguments?.getString("baseUrl", "")
        token = arguments?.getString("token", "")
        isMultiSelect = arguments?.getBoolean("isSelected", false)!!

        // The cast is tried only when the argument is present, so selectedContacts stays null
        // otherwise.
        if (arguments?.getSerializable("selectList") != null) {
            selectedContacts = arguments?.getSerializable("selectList") as ArrayList<ContactItemBean>
        }

        tvCancel.setOnClickListener(::onCancelClick)
        ivClear.setOnClickListener(::onClearClick)
        etSearch.requestFocus()
        SoftKeyBoardUtil.showKeyBoard(etSearch)

        etSearch.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Blank text, including whitespace only, hides the clear button and starts no
                // search, so the last results stay on screen.
                val empty = s.isBlank()
                ivClear.visibility = if (empty) GONE else VISIBLE
                if (!empty) {
                    // Without a preset list the search goes to the server, otherwise it filters locally
                    if (selectedContacts.isNullOrEmpty()) searchEmployees()
                    else filterLocalContacts()
                }
            }
        })

        cvEmployee.setOnItemClickListener(::onItemClick)
        if (isMultiSelect)
            // Check changes are forwarded only in multi-select mode.
            cvEmployee.setOnSelectChangeListener(::onSelectChange)
    }

    override fun onLazyInit() {
    }

    private fun onCancelClick(view: View) {
        if (isMultiSelect) {
            // Resets the highlight keyword on every preset contact before control goes back to the
            // host.
            selectedContacts?.forEach { it.searchContent = "" }
            SoftKeyBoardUtil.hideKeyBoard(etSearch)
            listener?.onCancel()
        } else activity?.finish()
    }

    private fun onClearClick(view: View) {
        // Setting empty text fires afterTextChanged, which hides this button again.
        etSearch.setText("")
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                // Uses the same routing as typing, so pressing search repeats the current query or
                // filter.
                if (selectedContacts.isNullOrEmpty()) {
                    searchEmployees()
                } else {
                    filterLocalContacts()
                }

                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }

            else -> {
            }
        }

        // Returning false lets the default editor action handling run as well.
        return false
    }

    private fun onItemClick(position: Int, bean: ContactItemBean) {
        // Item taps open a single chat in both modes, because this listener is always set.
        activity?.let { GroupChatLauncher.openSingleChat(it, bean) }
    }

    private fun onSelectChange(contact: ContactItemBean, isSelected: Boolean,
                               checkBox: CheckBox, ivAddTag: TextView?) {
        listener?.onSelectChanged(contact, isSelected, checkBox, ivAddTag)
    }

    /**
     * Each keystroke sends a new request; the keyword captured here is what later responses are
     * checked against.
     */
    private fun searchEmployees() {
        searchResults.clear()
        val keyword = etSearch.text.toString()
        val listener = object : SuccessCallback {
            override fun success(result: String) {
                // Responses for a keyword that is no longer in the field are dropped.
                if (keyword != etSearch.text.toString()) return
                // Cleared again so that rows from an earlier accepted response never mix into this
                // one.
                searchResults.clear()
                val searchEmployeeVO = JsonUtils.fromJson(result, SearchEmployeeAllVO::class.java)
                for (employee in searchEmployeeVO.data) {
                    val bean = ContactItemBean()
                    // The keyword that was sent with this request.
                    bean.searchContent = keyword

                    // Mark employees that are already selected in the contacts screen
                    if (contactsActivity != null) {
                        // Matches the host's selected ids against id_from_qj; an employee whose
                        // id_from_qj equals a selected item's id shows as checked.
                        if (contactsActivity.getSelectedList().any { it.id == employee.id_from_qj })
                            bean.isSelected = true
                    }

                    searchResults += bean.covertEmployeeBean(employee.department, employee)
                }

                cvEmployee.setDataSource(searchResults)
                refreshEmptyView(searchResults)
            }

            // Stream responses are ignored by this screen.
            override fun success(iContent: InputStream, length: Long) {
            }
        }
        val failureCallback = FailureCallback { msg -> showErrorToast(msg) }
        val path = "$baseUrl/chatOnline/searchUser"
        val params = hashMapOf<String, String>()
        params["token"] = token!!
        params["keyword"] = etSearch.text.toString()

        try {
            HttpClient.getInstance().enqueue(4098, path, params, listener, failureCallback, activity)
        } catch (e: Exception) {
            ToastUtils.show(activity, e.message)
            e.printStackTrace()
        }
    }

    private fun showErrorToast(msg: String?) =
        ToastUtils.show(activity, msg)

    /**
     * Shows the empty layout with the typed text when the list is null or empty, otherwise the
     * title, divider and list.
     */
    private fun refreshEmptyView(searchResults: ArrayList<ContactItemBean>?) {
        val strValue = etSearch.text.toString()
        if (searchResults.isNullOrEmpty()) {
            llEmpty.visibility = VISIBLE
            tvSearch.text = strValue
            tvTitle.visibility = GONE
            vLine.visibility = GONE
            cvEmployee.visibility = GONE
        } else {
            llEmpty.visibility = GONE
            tvTitle.visibility = VISIBLE
            vLine.visibility = VISIBLE
            cvEmployee.visibility = VISIBLE
        }
        // With a preset list, the title and divider are hidden whichever branch ran above.
        if (!selectedContacts.isNullOrEmpty()) {
            tvTitle.visibility = GONE
            vLine.visibility = GONE
            tvType.text = "”的人员"
        }
    }

    fun setSelectCallback(listener: SelectCallback) {
        this.listener = listener
    }

    /**
     * Matching is a case-sensitive substring test on remark or subtitle; the key "an" keeps a
     * contact with remark "Zhang" but not one whose fields only contain "AN".
     */
    fun filterLocalContacts() {
        val searchKey = etSearch.text.toString()
        val filteredList = arrayListOf<ContactItemBean>()
        // Returns before touching the list view, so with no preset list the results on screen stay
        // as they are.
        if (selectedContacts.isNullOrEmpty()) return
        selectedContacts!!.forEach { contact ->
            if (contact.remark.contains(searchKey) ||
                contact.subtitle.contains(searchKey)
            ) {
                // Changes the shared preset objects themselves; onCancelClick later resets this
                // field.
                contact.searchContent = searchKey
                filteredList += contact
            }

            // Mark contacts that are already selected in the group member screen
            if (groupActivity != null) {
                // Runs for every preset contact, matched or not, and only ever sets the flag to
                // true.
                if (groupActivity.selectedList.any { it.id == contact.id })
                    contact.isSelected = true
            }
        }

        // A new list is built on each call, unlike the server path, which reuses searchResults.
        cvEmployee.setDataSource(filteredList)
        refreshEmptyView(filteredList)
    }

    fun getContactsActivity(): ContactsActivity? {
        return contactsActivity
    }

    fun getGroupActivity(): GroupMemberV2Activity? {
        return groupActivity
    }
}
