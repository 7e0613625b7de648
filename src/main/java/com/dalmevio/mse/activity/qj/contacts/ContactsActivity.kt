/*
 * Shows the user's contacts and, in select mode, lets them pick people or departments to create a
 * group chat, invite members into an existing group, or send a share link or custom message.
 * initView reads the launch extras and starts a chain of callbacks: recent conversations, then the
 * address list over HTTP, then IM user profiles, then blacklist filtering, which ends by marking
 * existing group members and handing contactList to rvContacts. initData wires the views, and in
 * select mode every checkbox change goes through onSelectChanged. That method applies the fk code
 * rules in checkFkGroup and the head-count limit in checkMaxCount, and it rolls back their shared
 * state when the limit rejects a pick. selectedContacts, selectedCount, fkInfoList, sameFkList and
 * ownerId together describe the current selection and are kept in step.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.util.addActivityToStack
import app.util.finishAllActivities
import app.util.showToast
import app.chat.util.PermissionUtil
import app.file.JsonUtils
import app.contact.group.DepartmentSelectFragment
import app.contact.group.EmployeeSearchFragment
import app.contact.group.GroupChatLauncher
import app.contact.group.ShareRepository
import app.util.ToastUtils
import app.net.volley.HttpClient
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import com.galveren.tim.contact.BlackListActivity
import com.galveren.tim.contact.GroupListActivity
import com.galveren.tim.helper.CustomMessage
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ContactsShareDTO
import com.dalmevio.mse.entity.vo.ExtContactsVO
import com.dalmevio.mse.entity.vo.FkInfoVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import java.io.InputStream
import kotlinx.android.synthetic.main.activity_contacts.*
import kotlinx.coroutines.launch
import app.util2.sendTextMessage
import app.util2.sendCustomMessage

class ContactsActivity : BaseVMActivity(), DepartmentSelectFragment.SelectListener, EmployeeSearchFragment.SelectCallback {

    /**
     * Read from the "isSelected" extra; it decides between the picker layout and the plain contact
     * list with shortcut header.
     */
    private var isSelectMode = false
    private var isShare = false

    /**
     * When true, the confirm button invites selectedContacts into groupInfo instead of building a
     * new member list.
     */
    private var isGroupSelected = false
    private var groupInfo: GroupInfo? = null
    /**
     * When true and no shared fk codes exist, onSelectChanged accepts only contacts whose id
     * PermissionUtil.isNumericId reports as numeric.
     */
    private var isContainsOut = false

    private var isShareHouse = false
    private var customMessage: CustomMessage? = null

    /**
     * Number of people picked, not entries: a department adds its userCount, a single contact adds
     * 1.
     */
    var selectedCount = 0
    private val contactList = ArrayList<ContactItemBean>()

    /**
     * Computed once, on first read, so groupMemberContacts must be filled in initView before
     * updateEnterText reads it; a group with 3 members gives 197.
     */
    val maxCount by lazy {
        200 - groupMemberContacts.size
    }

    /*分享*/
    private val shareRepository: ShareRepository by lazy {
        ShareRepository()
    }
    private var url = ""
    private var shareToken = ""

    /**
     * Kept in pick order, except that departments are inserted at index 0.
     */
    var selectedContacts = ArrayList<ContactItemBean>()

    /** The picked contacts, which the employee search marks as picked. */
    fun getSelectedList(): ArrayList<ContactItemBean> = selectedContacts
    /**
     * Holds only the account ids of members already in groupInfo; markSelectedContacts uses them
     * to lock those rows, and maxCount subtracts their number.
     */
    var groupMemberContacts = ArrayList<ContactItemBean>()

    /**
     * One entry per selected contact that carries fk codes, in selection order; checkFkGroup
     * compares new picks against the first entry.
     */
    private var fkInfoList = ArrayList<FkInfoVO>()
    /**
     * Fk codes that every selected fk contact must share; it comes from the "sameFk" extra or is
     * built by checkFkGroup from the first two fk picks.
     */
    private var sameFkList = ArrayList<String>()

    /**
     * Id of the one selected contact that has no fk codes and a non-numeric id, or empty when
     * there is none.
     */
    private var ownerId = ""

    /**
     * True when sameFk arrived non-empty with the intent, which stops deselection in invite mode
     * from clearing those codes.
     */
    private var hasGroupFk = false

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)

        // These flags and lists must be set before loadRecentConversations runs, because the load
        // chain ends in markSelectedContacts, which reads groupMemberContacts.
        intent.extras?.let {
            isSelectMode = it.getBoolean("isSelected", false)
            // Some values are read from the intent and others from the same extras bundle; both
            // give the same data.
            isShare = intent.getBooleanExtra("isShare", false)
            url = intent.getStringExtra("url") ?: ""
            shareToken = intent.getStringExtra("token") ?: ""

            // Each existing member becomes a bare ContactItemBean with only its id set, which is
            // enough for id matching in markSelectedContacts.
            it.getSerializable("groupInfo")?.let {
                groupInfo = it as GroupInfo
                for (member in groupInfo!!.memberDetails) {
                    var contactItemBean = ContactItemBean()
                    contactItemBean.id = member.account
                    groupMemberContacts.add(contactItemBean)
                }
            }

            it.getSerializable("sameFk")?.let {
                sameFkList = it as ArrayList<String>
                hasGroupFk = sameFkList.isNotEmpty()
            }

            isGroupSelected = it.getBoolean("isGroupSelected", false)
            isContainsOut = it.getBoolean("isContainsOut", false)
            isShareHouse = it.getBoolean("shareHouseFlag", false)
            it.getSerializable("customMessage")?.let {
                customMessage = it as CustomMessage
            }
        }

        // Starts the asynchronous load chain; the list is filled only after the last callback,
        // loadBlackList or an error path, has run.
        loadRecentConversations()
    }

    override fun initData() {
        //初始化标题
        titleBar.findViewById<TextView>(R.id.tvTitleName).text =
            if (isSelectMode) getString(R.string.contact_selected) else getString(R.string.contact_title)
        titleBar.findViewById<View>(R.id.titleLine).visibility = View.GONE

        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }

        // In select mode the search runs as an embedded fragment over the hidden picker, so it
        // shares this activity's selection through getSelectedList and onCancel; otherwise a
        // separate activity gets whatever contactList holds at the time of the click.
        llSearch.setOnClickListener {
            if (isSelectMode) {
                titleBar.visibility = View.GONE
                llSearch.visibility = View.GONE
                llQJ.visibility = View.GONE
                rvContacts.visibility = View.GONE
                flCompany.visibility = View.GONE
                val searchFragment = EmployeeSearchFragment(this)
                searchFragment.setSelectCallback(this)
                val bundle = Bundle()
                bundle.putString("baseUrl", baseUri)
                bundle.putString("token", token)
                bundle.putBoolean("isSelected", true)
                searchFragment.arguments = bundle
                flContainer.visibility = View.VISIBLE
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flContainer, searchFragment)
                    .commit()
            } else {
                val intent = Intent(this, SearchActivity::class.java).apply {
                    val bundle = Bundle().apply {
                        putSerializable("contactList", contactList)
                    }
                    putExtras(bundle)
                }
                startActivity(intent)
            }
        }

        if (isSelectMode) {
            //选择联系人模式，显示部门

            rlBottom.visibility = View.VISIBLE

            // The department picker is added to the back stack, so pressing back removes it and
            // returns to the contact list.
            llQJ.setOnClickListener {
                val departmentFragment = DepartmentSelectFragment(this)
                departmentFragment.setSelectListener(this)
                val bundle = Bundle()
                bundle.putString("baseUrl", baseUri)
                bundle.putString("token", token)
                bundle.putBoolean("isSelected", true)
                departmentFragment.arguments = bundle
                flCompany.visibility = View.VISIBLE
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flCompany, departmentFragment)
                    .addToBackStack(null)
                    .commit()
            }

            rvContacts.showSideBar()

            // Every checkbox toggle in the list goes through onSelectChanged, which can revert the
            // box when a rule rejects the pick.
            rvContacts.setOnSelectChangeListener { contact, isChecked, box, sub ->
                onSelectChanged(contact, isChecked, box, sub)
            }

            // The preview screen receives the full selection state and share parameters so that it
            // can carry out the same confirm actions.
            tvSelectedItem.setOnClickListener {
                val intent = Intent(this, PreviewActivity::class.java)
                val bundle = Bundle().apply {
                    putSerializable("selectList", selectedContacts)
                    putBoolean("isGroupSelected", isGroupSelected)
                    putSerializable("groupInfo", groupInfo)
                    putSerializable("sameFk", sameFkList)

                    putSerializable("token", shareToken)
                    putSerializable("isShare", isShare)
                    putSerializable("url", url)
                    putSerializable("shareHouseFlag", isShareHouse)
                    putSerializable("customMessage", customMessage)

                }
                intent.putExtras(bundle)
                startActivity(intent)
            }

            // Shows the starting label, such as "确定 (0/197)", before anything is picked.
            updateEnterText()

            tvEnter.setOnClickListener {
                // Invite mode hands the raw selection to GroupChatLauncher; the member list below
                // is built only to create a group or to share.
                if (isGroupSelected) {
                    groupInfo?.let { groupInfo ->
                        GroupChatLauncher.inviteGroupMembers(this, groupInfo, selectedContacts)
                    }
                } else {
                    val memberInfos = ArrayList<GroupMemberInfo>()

                    // Creating a group puts the logged-in user at index 0, followed by any
                    // existing members; share modes leave both out, so messages go only to the
                    // picked people.
                    if (!isShare && !isShareHouse) {
                        //分享的时候不需要
                        val selfInfo = GroupMemberInfo().apply {
                            account = V2TIMManager.getInstance().loginUser
                        }
                        memberInfos.add(0, selfInfo)

                        groupInfo?.let { info ->
                            memberInfos.addAll(info.memberDetails)
                        }
                    }

                    // An entry without deptUser is a single person; an entry with deptUser is a
                    // department and expands into one member per employee.
                    selectedContacts.forEach { contact ->
                        if (contact.deptUser.isNullOrEmpty()) {
                            val memberInfo = GroupMemberInfo().apply {
                                account = contact.id
                                nickName = contact.remark
                                iconUrl = contact.avatarurl
                                tel = contact.tel
                                // Fk codes are joined with commas into the signature, so ["A","B"]
                                // gives "A,B"; without codes the contact's subtitle is used.
                                if (!contact.fkData.isNullOrEmpty()) {
                                    var signatureText = ""
                                    val size = contact.fkData.size
                                    for (i in 0..contact.fkData.size - 1) {
                                        signatureText += contact.fkData[i] + if (i == (size - 1)) "" else {
                                            ","
                                        }
                                    }
                                    signature = signatureText
                                } else {
                                    signature = contact.subtitle
                                }
                            }
                            memberInfos.add(memberInfo)
                        } else {
                            for (employee in contact.deptUser) {
                                val memberInfo = GroupMemberInfo().apply {
                                    account = employee.id_from_qj
                                    nickName = employee.username
                                    iconUrl = employee.avatar
                                    tel = employee.tel
                                    // Every employee of a department gets the department entry's
                                    // remark as signature.
                                    signature = contact.remark

                                }
                                memberInfos.add(memberInfo)
                            }

                        }

                    }

                    /*分享*/
                    if (isShare) {
                        // Each member gets the link with its own phone appended, and the collected
                        // phones are then reported to shareRepository in a single call.
                        val phones = ArrayList<String>()
                        memberInfos.map {
                            sendTextMessage(it.account, "$url&phone=${it.tel}")
                            phones.add(it.tel)
                        }
                        lifecycleScope.launch {
                            dialog.setMessage("发送中")
                            dialog.show()
                            // Success closes every stacked activity, while an error only dismisses
                            // the dialog and shows the exception message when there is one.
                            when (val result =
                                shareRepository.shareBrokerUrl(shareToken, ContactsShareDTO(phones, url))) {
                                is BaseResult.Success -> {
                                    dialog.dismiss()
                                    this@ContactsActivity.showToast("分享成功")
                                    finishAllActivities(this@ContactsActivity)
                                }

                                is BaseResult.Error -> {
                                    dialog.dismiss()
                                    result.exception?.message?.let { this@ContactsActivity.showToast(it) }
                                }
                            }
                        }
                    } else if (isShareHouse) {
                        // Sends the same custom message to every member, then closes this screen
                        // without waiting for the send results.
                        memberInfos.map {
                            customMessage?.let { message ->
                                sendCustomMessage(it.account, message)
                            }
                        }
                        finish()
                    } else {
                        // The shared fk codes are passed along with the members to the group
                        // creation.
                        GroupChatLauncher.createGroupChat(this, memberInfos, sameFkList)
                    }
                }
            }
        } else {
            //普通模式，显示快捷按钮
            llQJ.visibility = View.GONE

            // The plain list uses a header row with shortcuts to the company, group and blacklist
            // screens in place of the picker controls.
            val headerView = LayoutInflater.from(this).inflate(R.layout.layout_contacts_header, null)
            //第一个item
            rvContacts.adapter.setHeaderView(headerView)
            headerView.findViewById<RelativeLayout>(R.id.llQJ).setOnClickListener {
                startActivity(Intent(this, QjCompanyActivity::class.java))
            }
            headerView.findViewById<RelativeLayout>(R.id.llGroup).setOnClickListener {
                startActivity(Intent(this, GroupListActivity::class.java))
            }
            headerView.findViewById<RelativeLayout>(R.id.llBlack).setOnClickListener {
                startActivity(Intent(this, BlackListActivity::class.java))
            }

            rvContacts.setOnItemClickListener { i, contact ->
                GroupChatLauncher.openSingleChat(this@ContactsActivity, contact)
            }
        }
    }

    /**
     * 获取最近联系人
     */
    private fun loadRecentConversations() {
        // Asks for the first 100 conversations. Success and error both continue to
        // loadAddressList, so a failure here only leaves out the recent entries.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                val list = result.conversationList
                for (conversation in list) {
                    val type = conversation.type
                    val id = conversation.userID
                    val remark = conversation.showName
                    val avatar = conversation.faceUrl
                    // Keeps only non-group conversations whose user id is not numeric according to
                    // PermissionUtil, and tags each as a recent contact.
                    if (type != V2TIMConversation.V2TIM_GROUP && !PermissionUtil.isNumericId(id)) {
                        //只显示单聊
                        val contact = ContactItemBean()
                        contact.id = id
                        contact.avatarurl = avatar
                        contact.remark = remark
                        contact.subtitle = "最近联系"
                        contactList.add(contact)
                    }
                }
                loadAddressList()
            }

            override fun onError(code: Int, error: String) {
                loadAddressList()
            }
        })
    }

    /**
     * 获取通讯录
     */
    private fun loadAddressList() {
        // An empty address list shows the recent contacts alone and skips the profile and
        // blacklist steps.
        val success = object : SuccessCallback {
            override fun success(str: String) {
                val vo = JsonUtils.fromJson(str, ExtContactsVO::class.java)

                // When vo.data is null or empty, the list is shown right away after existing group
                // members are marked.
                if (vo.data.isNullOrEmpty()) {
                    markSelectedContacts()
                    rvContacts.setDataSource(contactList)
                } else {
                    val list = ArrayList<ContactItemBean>()

                    val idList = ArrayList<String>()

                    // Each address entry uses its tencentId as both id and starting remark, and
                    // its fk codes become both fkData and a subtitle of "type:code " pairs.
                    for (contact in vo.data) {
                        val bean = ContactItemBean().apply {
                            id = contact.tencentId
                            remark = contact.tencentId
                            idList.add(id)
                            fkData = ArrayList()
                            for (info in contact.fk_info) {
                                // Each fk_info appends to the subtitle, so two entries give "T1:C1
                                // T2:C2 " after whatever the subtitle held before.
                                subtitle = subtitle + info.type + ":" + info.fk_code + " "
                                fkData.add(info.fk_code)
                            }
                        }

                        list.add(bean)

                        // A recent entry with the same id is removed so that the address-list
                        // entry replaces it; breaking right after the remove keeps the loop from
                        // touching the changed list.
                        for (contact in contactList) {
                            if (contact.id == bean.id) {
                                contactList.remove(contact)
                                break
                            }
                        }
                    }
                    // Only the ids from the address list are looked up; the recent entries already
                    // in contactList are left as they are.
                    loadUserInfo(idList, list)
                }
            }

            override fun success(ism: InputStream, conentLength: Long) {}
        }

        // On failure the list is cleared and the error is shown; the profile and blacklist steps
        // never run.
        val failure = FailureCallback { message ->
            rvContacts.setDataSource(null)
            ToastUtils.show(this, message)
        }

        try {
            // The first argument is a request code passed through unchanged; the token is the only
            // query parameter.
            HttpClient.getInstance().enqueue(
                4098,
                "$baseUri/chatOnline/contactsInAddressList",
                HashMap<String, String>().apply {
                    put("token", token)
                },
                success, failure, this
            )
        } catch (e: Exception) {
            ToastUtils.show(this, e.message)
            e.printStackTrace()
        }
    }

    /**
     * 获取用户信息
     */
    private fun loadUserInfo(idList: ArrayList<String>, addressContacts: ArrayList<ContactItemBean>) {
        // Profiles decide which address contacts are kept and provide their avatar, and their
        // nickname when it is non-empty.
        V2TIMManager.getInstance().getUsersInfo(idList, object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
            override fun onSuccess(result: List<V2TIMUserFullInfo>?) {
                // An empty result adds none of the address contacts, so only the recent entries go
                // on to blacklist filtering.
                if (result == null || result.isEmpty()) {
                    loadBlackList()
                    return
                }

                val list = ArrayList<ContactItemBean>()
                for (info in result) {
                    for (contact in addressContacts) {
                        // Each profile matches at most one address contact; the break stops the
                        // search after the first id match.
                        if (contact.id == info?.userID) {
                            if (!TextUtils.isEmpty(info?.nickName)) {
                                contact.remark = info?.nickName
                            }
                            contact.avatarurl = info?.faceUrl

                            // Only contacts the IM server returned info for are added; the rest of
                            // addressContacts is dropped.
                            list.add(contact)
                            break
                        }
                    }
                }

                contactList.addAll(list)

                loadBlackList()
            }

            override fun onError(code: Int, desc: String) {
                // A profile failure clears the list and stops the chain before blacklist
                // filtering.
                rvContacts.setDataSource(null)
            }
        })
    }


    /**
     * 剔除黑名单
     */
    private fun loadBlackList() {
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(v2TIMFriendInfos: List<V2TIMFriendInfo>) {
                // Each blacklisted user removes at most one matching contact, the first one with
                // the same id.
                for (friendInfo in v2TIMFriendInfos) {
                    // Removal goes through the iterator so the list can shrink while it is
                    // walked.
                    var iterator = contactList.iterator()
                    while (iterator.hasNext()) {
                        val friend = iterator.next()
                        if (friendInfo?.userID == friend.id) {
                            iterator.remove()
                            break
                        }
                    }
                }


                markSelectedContacts() //如果是邀请成员，需要防止重复添加群已经在的成员
                rvContacts.setDataSource(contactList)
            }

            override fun onError(code: Int, desc: String) {
                // A blacklist failure clears the list, so contacts that have already loaded are
                // not shown.
                rvContacts.setDataSource(null)
            }
        })
    }

    /**
     * 群邀请成员，重复成员标记
     */
    private fun markSelectedContacts() {
        // Existing group members show as checked and disabled, so they cannot be picked again;
        // only the first matching row for each member is locked.
        for (groupMember in groupMemberContacts) {
            for (contact in contactList) {
                if (groupMember.id == contact.id) {
                    contact.isSelected = true
                    contact.isEnable = false
                    break
                }
            }
        }
    }

    /**
     * 可选人数实时更新
     */
    private fun updateEnterText() {
        // Share modes label the button as send and the other modes as confirm, with the people
        // count and limit, such as "发送 (3/200)".
        if (isShare || isShareHouse) {
            tvEnter.text = "发送 (${selectedCount}/${maxCount})"
        } else {
            tvEnter.text = "确定 (${selectedCount}/${maxCount})"
        }
    }

    /**
     * 恢复状态
     */
    override fun onCancel() {
        // Undoes exactly the visibility changes made when the search fragment was opened, and
        // brings back the department container as well.
        titleBar.visibility = View.VISIBLE
        llSearch.visibility = View.VISIBLE
        llQJ.visibility = View.VISIBLE
        rvContacts.visibility = View.VISIBLE
        flContainer.visibility = View.GONE
        flCompany.visibility = View.VISIBLE
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts
    }


    /**
     * Rules run first and may revert the checkbox; only a change that passes them updates
     * selectedContacts, the button label and the summary text.
     */
    override fun onSelectChanged(contact: ContactItemBean, selected: Boolean, box: CheckBox, sub: TextView?) {
        // These snapshots let the head-count rejection below undo whatever checkFkGroup just added
        // to fkInfoList, ownerId and sameFkList.
        val fkCount = fkInfoList.size
        val lastOwnerId = ownerId
        val lastSameFk = ArrayList(sameFkList)
        if (isGroupSelected) {
            // With shared codes already fixed, a non-numeric contact must hold all of them, which
            // is stricter than the any-one-code match in checkFkGroup.
            if (sameFkList.isNotEmpty()) {
                if (!PermissionUtil.isNumericId(contact.id) && (contact.fkData.isNullOrEmpty() || !contact.fkData.containsAll(sameFkList))) {
                    box.isChecked = !selected
                    showToast("不同客户(房主)不能在同一个群")
                    return
                }
            } else if (isContainsOut) {
                //添加的人种包括外勤
                if (!PermissionUtil.isNumericId(contact.id)) {
                    box.isChecked = !selected
                    showToast("不同客户(房主)不能在同一个群")
                    return
                }
            } else if (!checkFkGroup(contact, selected, box)) return

        } else if (!checkFkGroup(contact, selected, box)) return

        //检查人数
        if (!checkMaxCount(contact, selected, box)) {
            // Trims fkInfoList back to its size before this call and restores ownerId and
            // sameFkList, so a rejected pick leaves no trace behind.
            while (fkInfoList.size > fkCount) fkInfoList.removeAt(fkInfoList.size - 1)
            ownerId = lastOwnerId
            sameFkList.clear()
            sameFkList.addAll(lastSameFk)
            return
        }

        //判断是否能进行点击，设置点击区域透明度
        contact.isSelected = selected
        // A picked row's sub view is disabled and dimmed to 0.4 alpha, and restored when it is
        // unpicked.
        sub?.setEnabled(!selected)
        sub?.setAlpha(if (selected) 0.4f else 1.0f)

        //如果取消选择
        if (!selected) {
            // Removes the last selectedContacts entry with a matching id, searching from the end.
            for (i in selectedContacts.size - 1 downTo 0) {
                if (selectedContacts[i].id == contact.id) {
                    selectedContacts.removeAt(i)
                    break
                }
            }
            for (info in fkInfoList) {
                if (contact.id == info.id) {
                    fkInfoList.remove(info)
                    break
                }
            }
            // With fewer than two fk picks left while creating a group, the shared codes no longer
            // come from a pair, so they are reset and rebuilt by the next fk pick.
            if (fkInfoList.size < 2 && !isGroupSelected) { //建群选人删除
                sameFkList.clear()
            }
            // In invite mode the codes are cleared only if they were built here, not if they came
            // with the intent.
            if (isGroupSelected && !isContainsOut && !hasGroupFk) {
                sameFkList.clear()
            }
            if (contact.id == ownerId) {
                ownerId = ""
            }
        } else {
            //部门置顶
            if (contact.isCompany) {
                selectedContacts.add(0, contact)
            } else {
                selectedContacts.add(contact)
            }
        }

        // An empty selection hides the summary and disables the confirm button.
        if (selectedContacts.isNullOrEmpty()) {
            tvSelectedItem.visibility = View.GONE
            tvEnter.isEnabled = false
            updateEnterText()
        } else {
            var userEntries = 0
            var deptEntries = 0
            for (selectedContact in selectedContacts) {
                if (selectedContact.isCompany) {
                    deptEntries++
                    selectedContact.userCount
                } else {
                    userEntries++
                }
            }
            tvSelectedItem.visibility = View.VISIBLE
            // userEntries counts selected entries, not people. userEntries=2 and deptEntries=1
            // give " 2人 ,其中有 1个部门(含子部门)". A zero count drops its part and the joining
            // ",其中有".
            val summary = "${if (userEntries == 0) "" else " ${userEntries}人"} ${if (userEntries == 0 || deptEntries == 0) "" else ",其中有"} ${if (deptEntries == 0) "" else deptEntries.toString() + "个部门(含子部门)"}"
            tvSelectedItem.text = "$summary"
            tvEnter.isEnabled = true
            updateEnterText()
        }
    }

    /**
     * Returns false and reverts the checkbox when the pick would mix customers; only selections
     * are checked, so deselecting always passes.
     */
    private fun checkFkGroup(contact: ContactItemBean, isSelected: Boolean, checkBox: CheckBox): Boolean {
        //房客户群限制。房，同一个客户群，外勤 不限制
        if (!(contact.fkData.isNullOrEmpty()) && isSelected) {
            // Once a contact without fk codes has been taken as ownerId, no fk contact can be
            // added.
            if (ownerId.isNotBlank()) {
                checkBox.isChecked = !isSelected
                showToast("不同客户(房主)不能在同一个群")
                return false
            }

            // No shared codes yet: the second fk pick sets them to the overlap with the first
            // pick's codes. For example, A [X,Y] then B [Y,Z] gives [Y], and a third pick with [Z]
            // is then rejected in the else branch.
            if (sameFkList.isEmpty()) {
                if (fkInfoList.isNotEmpty()) {
                    val fkInfo = fkInfoList[0]
                    for (info in fkInfo.info) {
                        for (code in contact.fkData) {
                            if (info == code) {
                                sameFkList.add(info)
                            }
                        }
                    }
                }
                // An empty overlap with an earlier fk pick means a different customer, so the pick
                // is refused; the very first fk pick always passes because fkInfoList is still
                // empty.
                if (fkInfoList.isNotEmpty() && sameFkList.isEmpty()) {
                    checkBox.isChecked = !isSelected
                    showToast("不同客户(房主)不能在同一个群")
                    return false
                }
            } else {
                // After that, one code in common with sameFkList is enough.
                var exist = false
                for (item in contact.fkData) {
                    if (sameFkList.any { it == item }) {
                        exist = true
                    }
                }
                if (!exist) {
                    checkBox.isChecked = !isSelected
                    showToast("不同客户(房主)不能在同一个群")
                    return false
                }
            }
            // The accepted fk pick is recorded so that later picks and deselection can refer to
            // it.
            fkInfoList.add(FkInfoVO(contact.fkData, contact.id))
        }

        //房主只允许一个，如果是房主，保存id
        if (contact.fkData.isNullOrEmpty() && !PermissionUtil.isNumericId(contact.id) && isSelected) {
            if (fkInfoList.isNotEmpty()) {
                checkBox.isChecked = !isSelected
                showToast("不同客户(房主)不能在同一个群")
                return false
            }
            if (ownerId.isNotBlank()) {
                checkBox.isChecked = !isSelected
                showToast("不同客户(房主)不能在同一个群")
                return false
            }
            ownerId = contact.id
        }
        return true
    }

    /**
     * Adds the pick's people to selectedCount and, when the total passes maxCount, reverts the
     * checkbox and takes the amount back off before returning false.
     */
    private fun checkMaxCount(contact: ContactItemBean, isSelected: Boolean, checkBox: CheckBox) :Boolean {
        //检查人数
        if (isSelected) {
            // A department counts its userCount, so picking a department of 12 when 190 of 200 are
            // used gives 202 and is rejected.
            selectedCount += if (contact.isCompany) contact.userCount else 1
        } else {
            selectedCount -= if (contact.isCompany) contact.userCount else 1
        }
        if (selectedCount > maxCount) {
            checkBox.isChecked = !isSelected
            showToast(getString(R.string.contact_max_count))
            selectedCount -= if (contact.isCompany) contact.userCount else 1
            return false
        }
        return true
    }
}
