/*
 * Drives two bottom sheets over the given Activity: a share sheet that appears as soon as the
 * object is constructed, and a contact picker. The share sheet reads the invite link once and
 * hands that string to each share, save and copy action, and each action closes the sheet. The
 * picker lists dataList through ContactAdapter2 and keeps the chosen tel_id values in
 * selectedTelIds. The select-all box, item taps, row checkboxes and the send button all read or
 * write that list, and each rebind recomputes the checkbox states from it.
 */
package app.share.actions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.model.track.HouseTrackVO.DataTel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import app.dialog.PrefsStore
import app.util2.BaseUriUtil
import app.util.showToast
import ui.dimension.dpToPxInt

class InviteRegisterDialog(
    private val activity: Activity,
    private val dataList: List<DataTel>
) {
    private val adapter by lazy { ContactAdapter2() }
    /**
     * Shared selection state: each row's checkbox is derived from membership here on every bind,
     * so checkboxes are updated by changing this list and then notifying the adapter.
     */
    val selectedTelIds = mutableListOf<String>()

    init {
        showShareSheet()
    }

    // ---------------------- 显示联系人弹窗 ----------------------
    private fun showContactSheet() {
        val dialog = BottomSheetDialog(activity)
        val sheetView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_bottom_contact_person, null)

        // Sets the sheet to full width and a fixed height of 360dp converted to pixels.
        dialog.setContentView(
            sheetView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.dpToPxInt(360)
            )
        )

        // 设置透明背景
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)

        // 关闭按钮
        sheetView.findViewById<View>(R.id.ibtClose).setOnClickListener {
            dialog.cancel()
        }

        // RecyclerView
        sheetView.findViewById<RecyclerView>(R.id.rvSheet)?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@InviteRegisterDialog.adapter
        }

        dialog.show()

        // 全选
        val cbAll = sheetView.findViewById<CheckBox>(R.id.cbAll)
        // Clearing first means select-all rebuilds the list with one id per contact, so three
        // contacts give three ids. Unchecking leaves the list empty, and either way the refresh
        // rebinds the rows so their checkboxes follow.
        cbAll.setOnClickListener {
            selectedTelIds.clear()
            if (cbAll.isChecked) {
                dataList.forEach { selectedTelIds.add(it.tel_id) }
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyDataSetChanged()
            }
        }

        // Item 点击
        adapter.addChildClickViewIds(R.id.cbItem)
        // A tap on the row flips its checkbox and then adds or removes its tel_id to match.
        adapter.setOnItemClickListener { adapter, _, position ->
            val itemData = adapter.getItem(position) as DataTel
            val cbItem = adapter.getViewByPosition(position, R.id.cbItem) as CheckBox
            cbItem.isChecked = !cbItem.isChecked

            // Replaces the listener that convert attached to this checkbox, and handles later
            // direct taps on it.
            cbItem.setOnClickListener {
                if (cbItem.isChecked) selectedTelIds.add(itemData.tel_id)
                else selectedTelIds.remove(itemData.tel_id)
            }

            // 同步选中列表和全选状态
            if (cbItem.isChecked) selectedTelIds.add(itemData.tel_id)
            else selectedTelIds.remove(itemData.tel_id)

            // Select-all is ticked only when the selection count equals the contact count, so 4 of
            // 4 selected ticks it and 3 of 4 clears it.
            cbAll.isChecked = selectedTelIds.size == dataList.size
        }

        // 发送
        sheetView.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            if (selectedTelIds.isEmpty()) {
                activity.showToast("请先勾选联系人")
            }

            // Each selected id is followed by a semicolon, so ids 7 and 9 give "7;9;".
            val result = buildString {
                selectedTelIds.forEach {
                    append(it).append(";")
                }
            }

            dialog.dismiss()
        }

        // Loading the data last means rows are first bound after the listeners above exist, with
        // their checkboxes taken from selectedTelIds.
        adapter.setList(dataList)
    }

    // ---------------------- 显示分享弹窗 ----------------------
    private fun showShareSheet() {
        val dialog = BottomSheetDialog(activity)
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_bottom_qj_share_invite, null)

        dialog.setContentView(view)

        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        // Read once before the sheet is shown, so every action in this sheet uses the same link.
        var shareLinkStr = getInviteLink()
        dialog.show()

        view.findViewById<View>(R.id.tv_share_cancel).setOnClickListener {
            dialog.cancel()
        }

        // 分享到微信
        view.findViewById<View>(R.id.tv_share_wechat).setOnClickListener {
            shareToWeChat(activity, shareLinkStr)
            dialog.dismiss()
        }

        // 分享到朋友圈
        view.findViewById<View>(R.id.tv_share_moments).setOnClickListener {
            shareToWeChatCircle(activity, shareLinkStr)
            dialog.dismiss()
        }

        // 下载分享
        view.findViewById<View>(R.id.tv_share_download).setOnClickListener {
            saveQrCode(activity, shareLinkStr)
            dialog.dismiss()
        }

        // 复制链接
        view.findViewById<View>(R.id.tv_share_link).setOnClickListener {
            BaseUriUtil.copyToClipboard(shareLinkStr, activity)
            activity.showToast("复制成功")
            dialog.dismiss()
        }

        // 复制邀请码
        view.findViewById<View>(R.id.tv_copy_code).setOnClickListener {
            // The invite code copied here is the value stored under "fromId" in PrefsStore.
            BaseUriUtil.copyToClipboard(PrefsStore.getString("fromId"), activity)
            activity.showToast("复制成功")
            dialog.dismiss()
        }

    }

    // ---------------------- 联系人 Adapter ----------------------
    inner class ContactAdapter2 :
        BaseQuickAdapter<DataTel, BaseViewHolder>(
            R.layout.item_bottom_contact_person,
            null
        ) {

        /**
         * Rows are recycled, so the checkbox state is reset from selectedTelIds on every bind. The
         * listener adds an id only when it is absent, which keeps one entry per tel_id from this
         * path.
         */
        override fun convert(holder: BaseViewHolder, item: DataTel) {
            holder.setText(R.id.tvItem, item.phone)
            val cbItem = holder.getView<CheckBox>(R.id.cbItem)
            cbItem.isChecked = selectedTelIds.contains(item.tel_id)
            cbItem.setOnClickListener {
                if (cbItem.isChecked) {
                    if (!selectedTelIds.contains(item.tel_id)) selectedTelIds.add(item.tel_id)
                } else {
                    selectedTelIds.remove(item.tel_id)
                }
            }
        }
    }


}
