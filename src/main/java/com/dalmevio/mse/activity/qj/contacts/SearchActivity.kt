/*
 * Runs the contact search screen, which has four tabs: all, contacts, employees and groups. Each
 * edit or search key runs three searches: a local filter over the contact list passed in the
 * intent, an HTTP request for employees, and a group search. The group search matches group
 * remarks locally and asks the IM SDK for the member lists of the remaining groups. Results
 * collect in shared match lists. The all tab shows up to three previews per section, each with a
 * "more" link that switches tabs, while the other tabs show a full list in cvOther. Each source
 * refreshes the empty-state row when it finishes.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import app.detail.RoundRectDrawable
import app.file.ImmersiveUtils
import app.file.JsonUtils
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util2.DialogHelper as DialogUtils
import com.galveren.tim.chat.ChatActivity
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.SearchAllVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import kotlinx.android.synthetic.main.activity_search.*
import java.io.InputStream
import ui.dimension.dpToPxDefault

class SearchActivity : BaseActivity() {
    private var tabTitles: ArrayList<String>? = null
    /**
     * Tab index from 0 to 3; it decides which views the results of each search are drawn into.
     */
    var currentTab = 0
    private var keyword = ""
    private var allContacts: ArrayList<ContactItemBean> = ArrayList()
    var contactMatches: ArrayList<ContactItemBean> = ArrayList()
    val companyMatches: ArrayList<ContactItemBean> = ArrayList()
    private val allGroups: ArrayList<ContactItemBean> = ArrayList()
    /**
     * These lists are public because GroupMemberCallback adds to groupMatches and groupPreview and
     * then calls showGroupMatches.
     */
    val groupMatches: ArrayList<ContactItemBean> = ArrayList()
    val groupPreview: ArrayList<ContactItemBean> = ArrayList()
    /**
     * Search generation counter; filterGroups increments it, and each GroupMemberCallback compares
     * the value it captured against it.
     */
    var groupSearch = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveUtils.setImmersive(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // 获取 Bundle 数据
        val bundle = intent.extras
        // The caller must supply the extras with a serializable list under "contactList"; without
        // extras the !! throws.
        allContacts = bundle!!.getSerializable("contactList") as ArrayList<ContactItemBean>
        tlUnit.setSelectedTabIndicator(RoundRectDrawable(16f.dpToPxDefault()))  // 设置指示条为矩形
        // The order must match the tab positions used in onTabSelected, and updateEmptyView reads
        // the title by currentTab.
        tabTitles = arrayListOf(
            getString(R.string.contact_tab_all),
            getString(R.string.contact_tab_contacts),
            getString(R.string.contact_tab_employee),
            getString(R.string.contact_tab_group)
        )
        for (item in tabTitles!!) {
            val newTab = tlUnit.newTab()
            newTab.text = item
            tlUnit.addTab(newTab)
        }
        tvCancel.setOnClickListener {
            finish()
        }
        ivClear.setOnClickListener {
            etSearch.setText("")
        }
        tlUnit.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // This is set first so that searchAll and updateEmptyView draw into the newly
                // selected tab.
                currentTab = tab!!.position
                when (tab.position) {
                    0 -> {
                        nsvAll.visibility = View.VISIBLE
                        cvOther.visibility = View.GONE
                        // Returning to the all tab reruns every search, because the preview
                        // sections are only filled while currentTab is 0.
                        searchAll()
                    }

                    1 -> {  // 联系人
                        nsvAll.visibility = View.GONE
                        cvOther.visibility = View.VISIBLE
                        // The contacts, employees and groups tabs reuse the last results without
                        // starting a new search.
                        cvOther.setDataSource(contactMatches)
                        updateEmptyView()
                    }

                    2 -> {  // 员工
                        nsvAll.visibility = View.GONE
                        cvOther.visibility = View.VISIBLE
                        cvOther.setDataSource(companyMatches)
                        updateEmptyView()
                    }

                    3 -> {  // 群聊
                        nsvAll.visibility = View.GONE
                        cvOther.visibility = View.VISIBLE
                        cvOther.setDataSource(groupMatches)
                        updateEmptyView()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAll()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            // Returning false leaves the default editor-action handling in place.
            false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val newText = s.toString()
                // Blank text only hides the clear button; earlier results stay, because every
                // search returns early on blank input.
                val isEmpty = newText.isBlank()
                ivClear.visibility = if (isEmpty) View.GONE else View.VISIBLE
                if (!isEmpty) searchAll()
            }
        })
        // Chat type 1 is passed for people and type 2 for groups; cvOther chooses by whether it is
        // showing the groups tab.
        cvContacts.setOnItemClickListener { view, model ->
            openChat(model, 1)
        }
        cvCompany.setOnItemClickListener { view, model ->
            openChat(model, 1)
        }
        cvGroup.setOnItemClickListener { view, model ->
            openChat(model, 2)
        }
        cvOther.setOnItemClickListener { view, model ->
            openChat(model, if (currentTab == 3) 2 else 1)
        }
        // filterGroups reads allGroups as it stands, and the list stays empty until this request
        // succeeds.
        loadJoinedGroups()
    }

    /**
     * Only the contact filter finishes synchronously; the employee and group results are drawn
     * later from their callbacks.
     */
    private fun searchAll() {
        filterContacts()
        searchCompany()
        filterGroups()
    }

    private fun filterContacts() {
        val keyword = etSearch.text.toString()
        if (keyword.isBlank()) return
        contactMatches.clear()
        val previewContacts = arrayListOf<ContactItemBean>()
        // Case-sensitive substring match on remark or nickname; either one is enough, and a null
        // field counts as no match.
        allContacts.forEach { contact ->
            if (contact.remark?.contains(keyword) == true || contact.nickname?.contains(keyword) == true) {
                contact.searchContent = etSearch.text.toString()
                contactMatches.add(contact)
                if (previewContacts.size < 3) {
                    previewContacts.add(contact)
                }
            }
        }
        // Tab 0 gets at most three previews and a count link, while tab 1 gets the full list. For
        // example, 25 matches show three items and "(20+)", and 4 matches show "(4)".
        when (currentTab) {
            0 -> {
                if (contactMatches.isEmpty()) {
                    llContacts.visibility = View.GONE
                } else {
                    llContacts.visibility = View.VISIBLE
                    cvContacts.setDataSource(previewContacts)
                    if (contactMatches.size > 3) {
                        val contactSize =
                            if (contactMatches.size > 20) "20+" else contactMatches.size.toString()
                        tvContactMore.visibility = View.VISIBLE
                        tvContactMore.text = "查看更多相关联系人 ($contactSize)"
                        tvContactMore.setOnClickListener {
                            tlUnit.getTabAt(1)?.select()
                        }
                    } else {
                        tvContactMore.visibility = View.GONE
                    }
                }
            }

            1 -> {
                cvOther.setDataSource(contactMatches)
            }
        }
        if (currentTab == 1) {
            updateEmptyView()
        }
    }

    /**
     * The empty row appears only for a non-blank keyword; on tab 0 all three lists must be empty.
     */
    fun updateEmptyView() {
        val isEmpty = when (currentTab) {
            0 -> {
                contactMatches.isEmpty() && companyMatches.isEmpty() && groupMatches.isEmpty()
            }

            1 -> {
                contactMatches.isEmpty()
            }

            2 -> {
                companyMatches.isEmpty()
            }

            3 -> {
                groupMatches.isEmpty()
            }

            else -> {
                false
            }
        }
        val keyword = etSearch.text.toString()
        if (isEmpty && keyword.isNotBlank()) {
            llEmpty.visibility = View.VISIBLE
            tvSearch.text = keyword
            // This adds the closing quote and the current tab's title after the keyword shown in
            // tvSearch.
            tvType.text = "”的" + tabTitles?.get(currentTab)
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    /**
     * The chat name falls back from remark to nickname to the id, while the chat id is always the
     * bean id.
     */
    private fun openChat(bean: ContactItemBean, type: Int) {
        val chatInfo = ChatInfo()
        chatInfo.type = type
        var name = bean.id
        if (!TextUtils.isEmpty(bean.remark)) {
            name = bean.remark
        } else if (!TextUtils.isEmpty(bean.nickname)) {
            name = bean.nickname
        }
        chatInfo.chatName = name
        chatInfo.id = bean.id
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun searchCompany() {
        if (etSearch.text.toString().isBlank()) return
        // This captures the keyword at send time; the reply is dropped if the field has changed
        // since then, so only the latest keyword's response is drawn.
        val requestKeyword = etSearch.text.toString()
        companyMatches.clear()
        val client = HttpClient.getInstance()
        val successCallback: SuccessCallback = object : SuccessCallback {
            override fun success(res: String) {
                if (requestKeyword != etSearch.text.toString()) return
                // The list is cleared again on reply so that results from two keywords are never
                // mixed.
                companyMatches.clear()
                val data = JsonUtils.fromJson(res, SearchAllVO::class.java)
                val previewContacts = arrayListOf<ContactItemBean>()
                data.data.data.forEach {
                    val bean = ContactItemBean()
                    bean.searchContent = etSearch.text.toString()
                    companyMatches.add(bean.covertEmployeeBean(it.department, it))
                    if (previewContacts.size < 3) {
                        previewContacts.add(bean.covertEmployeeBean(it.department, it))
                    }
                }
                when (currentTab) {
                    0 -> {
                        if (companyMatches.isEmpty()) {
                            llCompany.visibility = View.GONE
                        } else {
                            llCompany.visibility = View.VISIBLE
                            cvCompany.setDataSource(previewContacts)
                            // The link count comes from the server's statistic count, not from the
                            // size of the single page requested.
                            val total = data.data.statistic.count
                            if (total > 3) {
                                val totalText = if (total > 20) "20+" else total.toString()
                                tvCompanyMore.visibility = View.VISIBLE
                                tvCompanyMore.text = "查看更多相关示例员工 ($totalText)"
                                tvCompanyMore.setOnClickListener {
                                    tlUnit.getTabAt(2)?.select()
                                }
                            } else {
                                tvCompanyMore.visibility = View.GONE
                            }
                        }
                    }

                    2 -> {
                        cvOther.setDataSource(companyMatches)
                    }
                }
                // vSpace1 depends only on contactMatches and is refreshed whenever employee
                // results arrive.
                vSpace1.visibility = if (contactMatches.isEmpty()) View.GONE else View.VISIBLE
                updateEmptyView()
            }

            override fun success(ism: InputStream, conentLength: Long) {}
        }
        // Network failures show a dialog and leave companyMatches cleared.
        val failureCallback: FailureCallback = FailureCallback { error -> DialogUtils.showMessage(this, error) }
        val map = HashMap<String, String>()
        val url = "$baseUri/chatOnline/searchDepartmentAndUser"
        map["token"] = token
        map["keyword"] = etSearch.text.toString()
        map["page"] = "1"
        map["page_size"] = "100"
        try {
            client.enqueue(4098, url, map, successCallback, failureCallback, this)
        } catch (e: Exception) {
            DialogUtils.showMessage(this, e.message)
            e.printStackTrace()
        }
    }

    fun onRefresh() {
    }

    /**
     * Requests one page of members, starting at nextSeq with filter argument 0, and hands the
     * keyword and group to the callback so it can record a match.
     */
    private fun loadGroupMembers(nextSeq: Long, group: ContactItemBean, keyword: String) {
        V2TIMManager.getGroupManager().getGroupMemberList(
            group.id, 0,
            nextSeq, GroupMemberCallback(keyword, group, this)
        )
    }

    private fun filterGroups() {
        val keyword = etSearch.text.toString()
        if (keyword.isBlank()) return
        // The counter is bumped before any member request, so callbacks still pending from an
        // earlier keyword see a mismatch and change nothing.
        groupSearch++
        val unmatchedGroups = ArrayList<ContactItemBean>()
        groupMatches.clear()
        groupPreview.clear()
        allGroups.forEach { group ->
            if (!group.remark.contains(keyword)) {
                unmatchedGroups.add(group)
            } else {
                group.searchContent = keyword
                group.subtitle = ""
                groupMatches.add(group)
                if (groupPreview.size < 3) {
                    groupPreview.add(group)
                }
            }
        }
        // When every group matched by remark, no callbacks will follow, so the section is drawn
        // now; otherwise each callback redraws it. With no groups at all, nothing is redrawn here.
        if (unmatchedGroups.isEmpty() && groupMatches.isNotEmpty()) showGroupMatches()
        // Groups whose name does not match are searched by their members
        unmatchedGroups.forEach { group ->
            loadGroupMembers(0, group, keyword)
        }
    }

    /**
     * This is called again after each member reply, so it always redraws from the whole lists. For
     * example, two remark matches plus one member match give a total of 3 and no link; a fourth
     * match shows "(4)".
     */
    fun showGroupMatches() {
        when (currentTab) {
            0 -> {
                val total = groupMatches.size
                if (total > 0) {
                    llGroup.visibility = View.VISIBLE
                    cvGroup.setDataSource(groupPreview)
                    if (total > 3) {
                        tvGroupMore.visibility = View.VISIBLE
                        tvGroupMore.text = "查看更多相关群聊 (${if (total > 20) "20+" else total.toString()})"
                        tvGroupMore.setOnClickListener {
                            tlUnit.getTabAt(3)?.select()
                        }
                    } else {
                        tvGroupMore.visibility = View.GONE
                    }
                } else {
                    llGroup.visibility = View.GONE
                }
            }

            3 -> {
                cvOther.setDataSource(groupMatches)
            }
        }
        // vSpace2 follows the contact and employee lists, not the group list.
        vSpace2.visibility =
            if (contactMatches.isEmpty() && companyMatches.isEmpty()) View.GONE else View.VISIBLE
        // The empty view is refreshed here only on tab 3; on the other tabs it is left to the
        // other searches.
        if (currentTab == 3) {
            updateEmptyView()
        }
    }

    private fun loadJoinedGroups() {
        val getGroupListSuccess: V2TIMValueCallback<List<V2TIMGroupInfo>> =
            object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
                override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo>) {
                    // The cached list is replaced as a whole, and these converted beans are what
                    // filterGroups searches.
                    allGroups.clear()
                    v2TIMGroupInfos.forEach {
                        allGroups.add(ContactItemBean().covertTIMGroupBaseInfo(it))
                    }
                }

                // On error allGroups keeps its previous contents, so the group search goes on
                // using them.
                override fun onError(errorCode: Int, errorMessage: String) {
                }
            }
        V2TIMManager.getGroupManager().getJoinedGroupList(getGroupListSuccess)
    }
}
