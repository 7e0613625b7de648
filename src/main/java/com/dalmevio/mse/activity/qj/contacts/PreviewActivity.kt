/*
 * Shows the contacts picked on an earlier screen as a list whose rows can be removed, and acts on
 * them when the title-bar button is tapped, in a mode chosen by intent flags. The modes are
 * inviting them to an existing group, removing them from a group, sharing a link by text message
 * and reporting their phones to the server, sending a custom message, or starting a new group
 * chat. The click handler reads the fields that initView fills from the intent. The inner adapter
 * edits the same selectedContacts list and companyCount that the handler and the spacer logic
 * read.
 */
package com.dalmevio.mse.activity.qj.contacts

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galveren.tim.helper.CustomMessage
import app.contact.group.GroupChatLauncher
import app.contact.group.GroupMemberRemover
import app.contact.group.ShareRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.addActivityToStack
import app.util.finishAllActivities
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ContactsShareDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo
import kotlinx.coroutines.launch
import com.taizou.yfsaas.R as CoreR
import app.util.loadRoundedImage
import app.util2.sendTextMessage
import app.util2.sendCustomMessage

class PreviewActivity : BaseVMActivity() {
    //显示公司的数量
    var companyCount = 0
    private var isGroupSelected = false
    private var groupInfo: GroupInfo? = null
    /**
     * Only the new-group-chat path uses this list; when it is absent, that path does nothing on
     * click.
     */
    private var sameFkList: ArrayList<String>? = null
    private var isGroupDelete = false
    /**
     * Set in initData, and the adapter's delete handler dims and disables it, so rows must not be
     * deleted before initData has run.
     */
    private lateinit var mMenu: TextView
    private var isShare = false
    private var isShareHouse = false
    private var customMessage: CustomMessage? = null
    private var selectedContacts = ArrayList<ContactItemBean>()
    private val shareRepository: ShareRepository by lazy { ShareRepository() }
    private var url = ""
    private var shareToken = ""
    override fun onSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registers this activity so that finishAllActivities, called after a successful share,
        // can close it along with the others.
        addActivityToStack(this)
        // Extras are required in every mode; "url" and "token" are only used when sharing and
        // fall back to empty when absent.
        val bundle = intent.extras!!
        isShare = intent.getBooleanExtra("isShare", false)
        url = intent.getStringExtra("url") ?: ""
        shareToken = intent.getStringExtra("token") ?: ""
        // selectList is required: if it is missing, the cast of null to a non-null list throws.
        // The other bundle entries are optional.
        selectedContacts = bundle.getSerializable("selectList") as ArrayList<ContactItemBean>
        isGroupSelected = bundle.getBoolean("isGroupSelected", false)
        isGroupDelete = bundle.getBoolean("isGroupDelete", false)
        // The optional entries are cast only when present; otherwise their fields stay null or
        // keep their defaults.
        if (bundle.getSerializable("groupInfo") != null)
            groupInfo = bundle.getSerializable("groupInfo") as GroupInfo
        if (bundle.getSerializable("sameFk") != null)
            sameFkList = bundle.getSerializable("sameFk") as ArrayList<String>?
        isShareHouse = bundle.getBoolean("shareHouseFlag", false)
        if (bundle.getSerializable("customMessage") != null)
            customMessage = bundle.getSerializable("customMessage") as CustomMessage
        // Counted on entry and kept in step with deletions; the adapter uses it to place the
        // spacer after the last company row.
        selectedContacts.forEach {
            if (it.isCompany) {
                companyCount++
            }
        }
        findViewById<RecyclerView>(CoreR.id.rvPreview).apply {
            layoutManager = LinearLayoutManager(this@PreviewActivity)
            val adapter = ContactPreviewAdapter()
            setAdapter(adapter)
            adapter.setList(selectedContacts)
        }
    }

    override fun initData() {
        //预览标题
        findViewById<View>(CoreR.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.contact_preview_title)
        findViewById<View>(CoreR.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }
        mMenu = findViewById<View>(CoreR.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu).apply {
            visibility = View.VISIBLE
            text = if (isShare || isShareHouse) "发送" else getString(R.string.confirm)
        }
        //确认事件
        mMenu.setOnClickListener {
            if (isShare) {

            }
            // The modes are checked in order, so group invite wins over group delete, and both win
            // over the share and chat paths in the else branch.
            if (isGroupSelected) {
                // Nothing happens if no groupInfo was passed.
                groupInfo?.let {
                    GroupChatLauncher.inviteGroupMembers(
                        this,
                        it,
                        selectedContacts
                    )
                }
            } else if (isGroupDelete) {
                // The removal runs only after the user confirms; cancelling just closes the
                // dialog.
                TUIKitDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("确定删除所选群成员吗？")
                    .setDialogWidth(0.75f)
                    .setPositiveButton("确定") {
                        //群成员删除功能
                        GroupMemberRemover.removeGroupMembers(
                            this@PreviewActivity,
                            groupInfo,
                            selectedContacts
                        )
                    }
                    .setNegativeButton("取消") {

                    }
                    .show()

            } else {
                val list = mutableListOf<GroupMemberInfo>()
                // The logged-in user is put first only when creating a group chat, so the creator
                // becomes a member; the share modes address only the selected contacts.
                if (!isShare && !isShareHouse) {
                    list.add(
                        0,
                        GroupMemberInfo().apply {
                            account = V2TIMManager.getInstance().loginUser
                        })
                }
                selectedContacts.forEach {
                    // A contact with department users expands into one member per user, and each
                    // takes the enclosing contact's tel, e.g. a department of 3 users gives 3
                    // members that share one phone.
                    if (!it.deptUser.isNullOrEmpty()) {
                        it.deptUser.forEach { user ->
                            list.add(GroupMemberInfo().apply {
                                account = user.id_from_qj
                                nickName = user.username
                                tel = it.tel
                            })
                        }
                    } else {
                        list.add(GroupMemberInfo().apply {
                            account = it.id
                            nickName = it.nickname
                            tel = it.tel
                        })
                    }
                }
                if (isShare) {
                    val phones = arrayListOf<String>()
                    // Each member gets the link with its own phone appended, e.g. url "…?x=1" and
                    // tel "123" give "…?x=1&phone=123", so url must already carry a query string.
                    // Messages go out before the server call and don't depend on its result.
                    list.map { info ->
                        sendTextMessage(info.account, url + "&phone=${info.tel}")
                        phones.add(info.tel)
                    }
                    // Takes copies of url and shareToken as they are at click time for the
                    // coroutine to use.
                    val sendUrl = url
                    val token = shareToken
                    // Runs in lifecycleScope, so the request is cancelled if the activity is
                    // destroyed.
                    lifecycleScope.launch {
                        loadingDialog.setMessage("发送中")
                        loadingDialog.show()
                        val data = shareRepository.shareBrokerUrl(
                            token,
                            ContactsShareDTO(brokerPhone = phones, shareUrl = sendUrl)
                        )
                        // On success the whole registered stack is closed. On error the dialog
                        // closes and the screen stays open for a retry; a toast appears only if
                        // the exception carries a message.
                        if (data is BaseResult.Success) {
                            loadingDialog.dismiss()
                            showToast("分享成功")
                            finishAllActivities(this@PreviewActivity)
                        } else if (data is BaseResult.Error) {
                            loadingDialog.dismiss()
                            data.exception?.message?.let { msg -> showToast(msg) }
                        }
                    }
                } else if (isShareHouse) {
                    // Each member gets the custom message only when one was passed in; the screen
                    // finishes either way.
                    list.map {
                        customMessage?.let { message -> sendCustomMessage(it.account, message) }
                    }
                    finish()
                } else {
                    //发起群聊
                    sameFkList?.let {
                        GroupChatLauncher.createGroupChat(
                            this,
                            list,
                            it
                        )
                    }
                }
            }

        }


    }

    /**
     * As an inner class it reads and changes the activity's selectedContacts, companyCount and
     * mMenu directly.
     */
    inner class ContactPreviewAdapter :
        BaseQuickAdapter<ContactItemBean, BaseViewHolder>(R.layout.item_preview) {
        override fun convert(holder: BaseViewHolder, item: ContactItemBean) {
            holder.setText(R.id.tvPreName, item.remark)
            val ivPreAvatar = holder.getView<ImageView>(R.id.ivPreAvatar)
            ivPreAvatar.loadRoundedImage(context, item.avatarurl, 4f, R.drawable.default_head)
            // Shows the member count in parentheses, e.g. "(12)"; it is visible only on company
            // rows.
            val tvPreCount = holder.getView<TextView>(R.id.tvPreCount).apply {
                text = "(${item.userCount})"
            }
            if (item.isCompany) {
                ivPreAvatar.visibility = View.GONE
                tvPreCount.visibility = View.VISIBLE
                // The spacer goes on the row at position companyCount - 1, e.g. position 1 when
                // there are 2 companies. This is the last company row only when all company rows
                // come first in selectedContacts.
                if (companyCount - 1 == holder.adapterPosition) {
                    holder.setVisible(R.id.vSpace, true)
                } else {
                    holder.setGone(R.id.vSpace, true)
                }
            } else {
                ivPreAvatar.visibility = View.VISIBLE
                tvPreCount.visibility = View.GONE
                holder.setGone(R.id.vSpace, true)
            }
            val ivDelete = holder.getView<ImageView>(R.id.ivPreDelete)
            ivDelete.setOnClickListener {
                // remove returns false if the item is already gone, so the count drops only when a
                // company row is actually removed.
                if (selectedContacts.remove(item) && item.isCompany) {
                    companyCount--
                }
                // Reloads the list so every row binds again against the updated companyCount and
                // the spacer moves.
                setList(selectedContacts)
                // Once the list is empty the button is dimmed and disabled. Rows can only be
                // removed here, so nothing turns it back on.
                if (selectedContacts.isEmpty()) {
                    mMenu.alpha = 0.5f
                    mMenu.isEnabled = false
                }
            }
        }
    }


}
