/*
 * Lists a group's members, passed in as a GroupInfo extra, and opens a one-to-one chat when one is
 * tapped. Tapping the search bar hides the title bar, search bar and list, and shows an
 * EmployeeSearchFragment in flContainer; onCancel shows them again. When the "isSelected" extra is
 * true, check boxes fill selectedList, which the bottom bar can preview or, after a confirmation
 * dialog, pass to GroupMemberRemover. initData reads isSelectMode and groupInfo, so initView must
 * have set them first.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.contact.group.EmployeeSearchFragment
import app.contact.group.GroupMemberRemover
import app.im.TimInitializer
import com.galveren.tim.chat.ChatActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo

class GroupMemberV2Activity : BaseVMActivity(), EmployeeSearchFragment.SelectCallback {
    /**
     * Set from the "groupInfo" extra in initView; the member loop and initData read it.
     */
    private var groupInfo: GroupInfo? = null

    /**
     * Holds every group member except the logged-in user, and is the source for both the list view
     * and the search fragment.
     */
    private val memberList: ArrayList<ContactItemBean> = ArrayList<ContactItemBean>()
    /**
     * Read from the "isSelected" extra; true switches the screen from browsing and chatting to
     * choosing members to delete.
     */
    private var isSelectMode = false
    override fun getLayoutId(): Int {
        return R.layout.activity_group_member
    }


    /**
     * Kept in step with the check boxes by onSelectChanged, then sent to the preview screen and to
     * the remover.
     */
    var selectedList: ArrayList<ContactItemBean> = ArrayList<ContactItemBean>()
    override fun initView(savedInstanceState: Bundle?) {
        val extras = intent.extras

        isSelectMode = extras!!.getBoolean("isSelected", false)

        if (extras.getSerializable("groupInfo") != null) groupInfo = extras.getSerializable("groupInfo") as GroupInfo

        // The logged-in user is left out of the member list
        groupInfo!!.memberDetails.forEach {
            if (it.account == V2TIMManager.getInstance().loginUser) {
            } else {
                val bean = ContactItemBean()
                bean.id = it.account
                // Display label falls back from friendRemark to nickName to account, e.g. no
                // remark and nickName "Li" gives "Li".
                bean.remark = if (!TextUtils.isEmpty(it.friendRemark)) it.friendRemark else if (!TextUtils.isEmpty(it.nickName)) it.nickName else it.account
                bean.avatarurl = it.iconUrl
                memberList.add(bean)

            }


        }


        findViewById<ContactListView>(R.id.memberListView).setDataSource(memberList)

        findViewById<ContactListView>(R.id.memberListView).setOnItemClickListener { position, contact ->
            val chatInfo = ChatInfo()

            // The label falls back from remark to nickname to id. isNotBlank treats a
            // whitespace-only remark as missing, unlike the TextUtils.isEmpty check used when
            // building the list.
            val chatName = if (contact.remark.isNotBlank()) contact.remark else if (contact.nickname.isNotBlank()) contact.nickname else contact.id


            // A C2C conversation keyed by the member's account id.
            chatInfo.type = V2TIMConversation.V2TIM_C2C
            chatInfo.chatName = chatName
            chatInfo.id = contact.id
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtra("chatInfo", chatInfo)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.llSearch).setOnClickListener {
            findViewById<View>(R.id.titleBar).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
            findViewById<ContactListView>(R.id.memberListView).visibility = View.GONE

            // The fragment reports choices through this activity as its SelectCallback. It
            // receives the current mode and the whole memberList under "selectList".
            val fragment = EmployeeSearchFragment(groupActivity = this).also {
                it.setSelectCallback(this)
            }
            val bundle = Bundle()
            bundle.putBoolean("isSelected", isSelectMode)
            bundle.putSerializable("selectList", memberList)
            fragment.arguments = bundle
            findViewById<FrameLayout>(R.id.flContainer).visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment).commit()

        }

        // Selection listeners and the bottom bar are wired up only in delete mode.
        if (isSelectMode) {
            findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
            findViewById<ContactListView>(R.id.memberListView).setOnSelectChangeListener { contact, isSelected, selectView, subView ->
                onSelectChanged(contact, isSelected, selectView, subView)
            }

            // Tapping the count opens the preview with isGroupDelete set, so it can act on the
            // chosen members together with groupInfo.
            findViewById<TextView>(R.id.tvSelectedItem).setOnClickListener {

                val previewIntent = Intent(this@GroupMemberV2Activity, PreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("selectList", selectedList)
                bundle.putBoolean("isGroupDelete", true)
                bundle.putSerializable("groupInfo", groupInfo)
                previewIntent.putExtras(bundle)
                startActivity(previewIntent)
            }

            findViewById<TextView>(R.id.tvEnter).setOnClickListener {


                // Only the positive button removes members, using selectedList as it stands when
                // the dialog is confirmed.
                TUIKitDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("确定删除所选群成员吗？")
                    .setDialogWidth(0.75f)
                    .setPositiveButton("确定") { view -> deleteMembers(this, view) }
                    .setNegativeButton("取消") { view -> dismissDialog(view) }
                    .show()

            }


        }

    }

    /**
     * Called both by the list's check boxes and by the search fragment. It marks the contact and
     * adds it to or removes it from selectedList. The bottom bar then follows the list size:
     * selecting two members and clearing one shows "1人". When the list is empty, the count is
     * hidden and the confirm button is disabled.
     */
    override fun onSelectChanged(contact: ContactItemBean, selected: Boolean, box: CheckBox, sub: TextView?) {
        contact.isSelected = selected
        if (selected) selectedList.add(contact) else selectedList.remove(contact)
        if (selectedList.isEmpty()) {
            findViewById<TextView>(R.id.tvSelectedItem).visibility = View.GONE
            findViewById<TextView>(R.id.tvEnter).isEnabled = false

        } else {
            findViewById<TextView>(R.id.tvSelectedItem).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSelectedItem).text = "${selectedList.size}人"
            findViewById<TextView>(R.id.tvEnter).isEnabled = true
        }
    }

    override fun onSetup() {
    }

    /**
     * Reverses the view changes made when search opened, bringing back the title bar, search bar
     * and list and hiding flContainer.
     */
    override fun onCancel() {
        findViewById<View>(R.id.titleBar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llSearch).visibility = View.VISIBLE
        findViewById<ContactListView>(R.id.memberListView).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flContainer).visibility = View.GONE
    }

    private fun dismissDialog(view: View) {
    }

    override fun initData() {

        // Delete mode shows a fixed title; otherwise the count comes from groupInfo, e.g.
        // memberCount 12 gives "群成员(12)".
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = if (isSelectMode) "删除成员" else "群成员(${groupInfo?.memberCount})"
        findViewById<View>(R.id.titleBar).findViewById<View>(R.id.titleLine).visibility = View.GONE

        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackClick(this, it) }
        // The add menu appears only when browsing, not while choosing members to delete.
        if (!isSelectMode) {
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu).also {
                it.visibility = View.VISIBLE
                it.text = "添加"
                it.setOnClickListener { openAddMember(this, it) }
            }
        }
    }

    private fun onBackClick(ctx: GroupMemberV2Activity, view: View) {
        ctx.onBackPressed()
    }

    /**
     * Opens ContactsActivity in group-selection mode for this group. It is started from the
     * application context, which is why the intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    private fun openAddMember(ctx: GroupMemberV2Activity, view: View) {
        val contactsIntent = Intent(ctx, ContactsActivity::class.java)
        contactsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val bundle = Bundle()
        bundle.putBoolean("isSelected", true)
        bundle.putBoolean("isGroupSelected", true)
        bundle.putSerializable("groupInfo", ctx.groupInfo)
        contactsIntent.putExtras(bundle)
        TimInitializer.getApplication().startActivity(contactsIntent)
    }

    /**
     * Hands the group and the current selection to GroupMemberRemover; the clicked view is not
     * used.
     */
    private fun deleteMembers(ctx: GroupMemberV2Activity, view: View) {
        GroupMemberRemover.removeGroupMembers(
            ctx, ctx.groupInfo, ctx.selectedList
        )
    }

}
