/*
 * Drives a dial-pad screen. A fifteen-cell grid of keys edits a number field whose system keyboard
 * is suppressed, and a bottom sheet lets the user pick the virtual number a call goes out through.
 * On setup the grid is built and wired, a text watcher keeps the format hint and the delete key's
 * visibility in step with the field, and the virtual numbers are loaded. The loaded list, the
 * sheet's adapter and selectedVirtualNumber share the same item objects, whose ifDefault flags
 * mark the current choice. The call key checks the field, asks for call permission and hands the
 * number and the chosen virtual number to callPhoneComponent.
 */
package app.phone.callcomponent

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.phone.api.PhoneRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util2.PermissionHelper
import app.dialog.isMobileNumber
import app.util.getDrawableCompat
import app.util.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.model.phone.PhoneNumberVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone
import app.util.setVisible

class PhoneKeyboardFragment(override val mActivity: BaseActivity?) : BaseFragment2() {

    private val hiddenNumberAdapter by lazy { VirtualNumberAdapter() }
    private val numberAdapter by lazy { KeyboardAdapter() }
    /**
     * Passed to requestHarass on every call. It stays null until the load finds an ifDefault item
     * or the user picks one, so a call can be placed with null.
     */
    var selectedVirtualNumber: VirtualNumberVO? = null

    /**
     * Replaced each time the sheet opens, so dismissDialog and applyDefaultSelection always act on
     * the latest one.
     */
    private var sheetDialog: BottomSheetDialog? = null

    private val phoneRepository by lazy { PhoneRepository() }

    /**
     * Built on first use with mActivity!!, so the first call needs a non-null activity.
     */
    val callPhoneComponent by lazy {
        CallPhoneComponent(mActivity!!)
    }

    override fun onLazyInit() { /* no-op */ }

    override fun getLayoutId() = R.layout.fragment_phone_keyboard

    /**
     * Every lookup here uses view!!, so this must run after the fragment's view exists. The grid
     * is built before the listeners and the load so its adapter is in place when they trigger
     * redraws.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initMakePhoneKeyboard()

        view!!.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener { onBackClicked(it) }
        view!!.findViewById<TextView>(R.id.tvHideNumber).setOnClickListener { onHiddenNumberClicked(it) }
        view!!.findViewById<AppCompatTextView>(R.id.atvContacts).setOnClickListener { onContactsClicked(it) }

        // Keeps the system keyboard closed so only the on-screen grid enters digits, while the
        // field still tracks a cursor for inputKey.
        view!!.findViewById<EditText>(R.id.etCallNumber).showSoftInputOnFocus = false

        view!!.findViewById<EditText>(R.id.etCallNumber).addAfterTextChangedListener { content ->
            val value = content.toString()
            // The hint is updated only for values that do not start with "0". For those, its
            // visibility is left as it was. An empty field has length 0, so the hint hides.
            if (!value.startsWith("0")) {
                view!!.findViewById<View>(R.id.tvCallNumberTips).setVisible(value.length >= 11 && !isMobileNumber(value))
            }
            hasNumberInput = content?.isNotBlank() == true
            // Redraws the whole grid so the delete key (type 2) shows or hides as hasNumberInput
            // changes.
            numberAdapter.notifyDataSetChanged()
        }

        fetchVirtualNumbers()
    }

    private fun fetchVirtualNumbers() {
        // The loading dialog is dismissed in the Success and Error branches.
        mActivity!!.loadingDialog.show()
        lifecycleScope.launch {
            when (val result = phoneRepository.getNumbers(BaseRequest(mActivity!!))) {
                is BaseResult.Success -> {
                    mActivity!!.loadingDialog.dismiss()
                    val virtual = result.data
                    view!!.findViewById<View>(R.id.llVirtual).visible()
                    // Each item flagged ifDefault becomes the selection and the shown number, so
                    // if several are flagged, the last one wins.
                    virtual?.forEach {
                        if (it.ifDefault) {
                            showHiddenNumber(it.hiddenTel)
                            selectedVirtualNumber = it
                        }
                    }
                    hiddenNumberAdapter.setList(virtual)
                }

                is BaseResult.Error -> mActivity!!.loadingDialog.dismiss()

                else -> {
                }
            }
        }
    }

    private fun showHiddenNumber(hiddenTel: String?) {
        // Values not starting with "0" show as they are. A "0" value with a bracket shows only
        // what follows the first "(", without ")": "010(12345)" becomes "12345". Null and other
        // values are set unchanged.
        if (hiddenTel?.startsWith("0") == false) {
            view!!.findViewById<TextView>(R.id.tvHideNumber).text = hiddenTel
        } else if (hiddenTel?.contains("(") == true) {
            val split = hiddenTel.split("(")
            view!!.findViewById<TextView>(R.id.tvHideNumber).text = split[1].replace(")", "")
        } else {
            view!!.findViewById<TextView>(R.id.tvHideNumber).text = hiddenTel
        }
    }

    private fun onBackClicked(view: View) = mActivity!!.finish()

    private fun onHiddenNumberClicked(view: View) = showVirtualNumberDialog()

    private fun onContactsClicked(view: View) {
        // Returns at once if the fragment is detached. The pick intent runs only after both
        // permissions are handled by PermissionHelper.
        PermissionHelper.requestPermission(
            activity ?: return,
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE),
            getString(R.string.permission_address_book_phone_head),
            PERMISSION_REQUEST_CODE
        ) {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Started on the activity with code 222, so the picked contact is delivered to the
            // activity's onActivityResult, not to this fragment.
            mActivity!!.startActivityForResult(intent, 222)
        }
    }

    /**
     * Lays out keys in a three-column grid: 1 2 3 / 4 5 6 / 7 8 9 / [10] 0 delete / [13] call
     * [15]. Bracketed cells are type 4, which convert hides. Cell 11 gets the value "0". The other
     * digit cells keep the type PhoneNumberVO starts with, and convert draws a digit button only
     * for type 1.
     */
    private fun initMakePhoneKeyboard() {
        val numbers = mutableListOf<PhoneNumberVO>()
        for (i in 1..15) {
            val phoneNumberVO = PhoneNumberVO()
            phoneNumberVO.value = i.toString()

            if (i == 11) {
                phoneNumberVO.value = "0"
            }

            if (i == 12) {
                phoneNumberVO.type = 2
            }

            if (i == 14) {
                phoneNumberVO.type = 3
            }

            if (i == 10 || i == 13 || i == 15) {
                phoneNumberVO.type = 4
            }

            numbers.add(phoneNumberVO)
        }

        val rvKeyBoardNumber = view!!.findViewById<RecyclerView>(R.id.rvKeyBoardNumber)
        rvKeyBoardNumber.layoutManager = GridLayoutManager(mActivity!!, 3)

        rvKeyBoardNumber.adapter = numberAdapter
        numberAdapter.setList(numbers)

        numberAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PhoneNumberVO
            when (view.id) {
                R.id.btNumber -> {
                    inputKey(item.value)
                }
                // llDelete hosts both the delete key (type 2) and the call key (type 3), so the
                // type decides the action.
                R.id.llDelete -> {
                    if (item.type == 2) { // 删除
                        inputKey()
                    } else {
                        val phone = this@PhoneKeyboardFragment.view!!.findViewById<EditText>(R.id.etCallNumber).text.toString()
                        if (phone.isBlank()) {
                            mActivity!!.showToast("请输入电话号码")
                            return@setOnItemChildClickListener
                        }
                        PermissionHelper.requestPermission(
                            activity ?: return@setOnItemChildClickListener,
                            arrayOf(Manifest.permission.CALL_PHONE),
                            getString(R.string.permission_call_phone_head),
                        ) {
                            // Runs only after CALL_PHONE is handled, with the field's text as it
                            // was when the key was pressed.
                            callPhoneComponent.requestHarass(
                                phone,
                                selectedVirtualNumber
                            )
                        }

                    }
                }
            }
        }

        // Long-pressing any llDelete cell empties the field. Returning true marks the long press
        // as handled.
        numberAdapter.setOnItemChildLongClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.llDelete -> {
                    this@PhoneKeyboardFragment.view!!.findViewById<EditText>(R.id.etCallNumber).setText("")
                }
            }
            true
        }
    }

    /**
     * A null or blank key acts as backspace at the cursor. With "123" and the cursor at 3,
     * delete(2, 3) leaves "12". At position 0 nothing is removed. Any other key is inserted at the
     * cursor rather than appended.
     */
    private fun inputKey(key: String? = null) {
        val etCallNumber = view!!.findViewById<EditText>(R.id.etCallNumber)
        val selection = etCallNumber.selectionStart
        val listString: Editable = etCallNumber.text
        if (key.isNullOrBlank()) {
            if (selection != 0) {
                listString.delete(selection - 1, selection)
            }
        } else {
            listString.insert(selection, key)
        }
    }

    /**
     * A new dialog and layout are built on each open, but the list always uses the same
     * hiddenNumberAdapter.
     */
    private fun showVirtualNumberDialog() {
        sheetDialog = BottomSheetDialog(mActivity!!)

        val inflate = LayoutInflater.from(mActivity!!).inflate(R.layout.dialog_bottom_virtual_number, null)
        sheetDialog?.setContentView(inflate)

        if (sheetDialog?.window != null) {
            val window: Window = sheetDialog?.window!!
            // Makes the sheet's container transparent so only the inflated layout's own background
            // shows.
            window.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        }

        inflate.findViewById<ImageButton>(R.id.ibtClose).setOnClickListener(this::dismissDialog)
        inflate.findViewById<TextView>(R.id.tvSubTitle).gone()
        // With the confirm button hidden, a choice is made only by tapping a row, which closes the
        // sheet.
        inflate.findViewById<Button>(R.id.btSheetEnter).gone()

        val rvSheet = inflate.findViewById<RecyclerView>(R.id.rvSheet)
        rvSheet.layoutManager = LinearLayoutManager(mActivity!!)

        rvSheet.adapter = hiddenNumberAdapter
        // Unhooks the shared adapter from the closed dialog's list before a later dialog attaches
        // it to a new one.
        sheetDialog?.setOnDismissListener { rvSheet.adapter = null }

        sheetDialog?.show()
    }

    private fun dismissDialog(view: View) {
        sheetDialog?.dismiss()
    }

    /**
     * Shows a digit button for type 1, a delete icon for type 2 (only while the field has input),
     * and a call icon for type 3. Type 4 hides the cell.
     */
    inner class KeyboardAdapter : BaseQuickAdapter<PhoneNumberVO, BaseViewHolder>(R.layout.item_phone_keyboard_number) {
        init {
            addChildClickViewIds(R.id.btNumber, R.id.llDelete)
            addChildLongClickViewIds(R.id.llDelete)
        }

        override fun convert(holder: BaseViewHolder, item: PhoneNumberVO) {
            val rlKeyBoard = holder.getView<RelativeLayout>(R.id.rlKeyBoard)
            val btNumber = holder.getView<Button>(R.id.btNumber)
            val ibDelete = holder.getView<ImageView>(R.id.ibDelete)
            val llDelete = holder.getView<LinearLayout>(R.id.llDelete)

            rlKeyBoard.setVisible(item.type != 4)

            when (item.type) {
                1 -> {
                    btNumber.visible()
                    llDelete.gone()
                    btNumber.text = item.value
                    btNumber.background = context.getDrawableCompat(R.drawable.selector_phone_number)
                }
                2 -> {
                    btNumber.gone()
                    llDelete.setVisible(hasNumberInput)
                    ibDelete.setBackgroundResource(R.drawable.selector_phone_delete)
                }
                3 -> {
                    btNumber.gone()
                    llDelete.visible()
                    ibDelete.setBackgroundResource(R.drawable.selector_phone_call)
                }
            }
        }
    }

    /**
     * Set by the text watcher in initData and read by KeyboardAdapter.convert to show or hide the
     * delete key.
     */
    private var hasNumberInput = false

    inner class VirtualNumberAdapter :
        BaseQuickAdapter<VirtualNumberVO, BaseViewHolder>(R.layout.item_virtual_number) {
        override fun convert(holder: BaseViewHolder, item: VirtualNumberVO) {
            val cbItemSelect: CheckBox = holder.getView(R.id.cbItemSelect)

            // A row tap flips the checkbox itself. A checkbox tap has already flipped it, so only
            // the selection is applied.
            holder.itemView.setOnClickListener { toggleAndSelect(cbItemSelect, item, it) }
            cbItemSelect.setOnClickListener { onCheckBoxClick(cbItemSelect, item, it) }
            cbItemSelect.isChecked = item.ifDefault

            // Only the item flagged ifDefault gets the highlighted border. The flag is recomputed
            // in applyDefaultSelection.
            holder.setBackgroundResource(
                R.id.llVirtual,
                if (item.ifDefault) R.drawable.shape_border_1fba9e_8 else R.drawable.shape_border_white_8
            )
            // The default-label view is hidden on every row.
            holder.setGone(R.id.tvItemDefault, true)

            holder.setText(R.id.tvItemVirtualNumber, item.hiddenTel)
            holder.setText(R.id.tvOperator, item.hiddenType)
        }

        private fun toggleAndSelect(cbSelect: CheckBox, virtualNumberVO: VirtualNumberVO, view: View) {
            cbSelect.isChecked = !cbSelect.isChecked
            applyDefaultSelection(cbSelect, virtualNumberVO)
        }

        private fun onCheckBoxClick(cbSelect: CheckBox, virtualNumberVO: VirtualNumberVO, view: View) {
            applyDefaultSelection(cbSelect, virtualNumberVO)
        }
    }

    /**
     * The previous selection's flag is cleared, then the tapped item takes the checkbox state and
     * the list redraws. The tapped item becomes selectedVirtualNumber and the dialog closes, even if
     * its checkbox ends unchecked.
     */
    private fun applyDefaultSelection(
        cbSelect: CheckBox,
        virtualNumberVO: VirtualNumberVO
    ) {
        // Clearing before assigning lets a re-tap work. If A is selected and its row is tapped,
        // the checkbox flips to unchecked, A.ifDefault becomes false, and A remains the selection.
        selectedVirtualNumber?.ifDefault = false
        virtualNumberVO.ifDefault = cbSelect.isChecked
        hiddenNumberAdapter.notifyDataSetChanged()

        selectedVirtualNumber = virtualNumberVO
        sheetDialog?.dismiss()
        showHiddenNumber(virtualNumberVO.hiddenTel)
    }
}
