/*
 * Hosts three fragments behind a bottom navigation bar and passes activity and permission results
 * on to them. initView wires the bar's listener. initData fills the fragment list and shows the
 * first fragment; switchTo indexes that list, so it only works after initData has run. Switching
 * hides the current fragment and adds or shows the target, so each fragment keeps its state once
 * created. A picked contact is turned into phone numbers, which go to the keyboard fragment's call
 * component.
 */
package com.dalmevio.mse.activity.qj.phone

import android.Manifest
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.util2.PermissionHelper
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.phone.callcomponent.PhoneKeyboardFragment
import app.phone.callcomponent.PhoneRecordFragment
import app.phone.callcomponent.PhoneStatisticsFragment
import app.util2.CommonUtils
import app.chart.widget.showPhoneListDialog
import com.taizou.yfsaas.R

class PhoneMainActivity : BaseVMActivity() {
    /**
     * Request code whose result onActivityResult treats as a picked contact URI.
     */
    private val REQUEST_PICK_CONTACT = 222

    /**
     * A fragment's position in this list is the index used by switchTo and the nav listener: 0, 1
     * and 2 map to action_0, action_1 and action_2. The list is empty until addFragments runs.
     */
    private var fragments = mutableListOf<Fragment>()
    private val fragmentOne = PhoneRecordFragment(this)
    private val fragmentTwo = PhoneKeyboardFragment(this)
    private val fragmentThree = PhoneStatisticsFragment(this)
    /**
     * Index of the visible fragment. It starts at 0 because addFragments shows fragmentOne first.
     */
    private var currentIndex = 0

    private fun addFragments() {
        fragments.add(fragmentOne)
        fragments.add(fragmentTwo)
        fragments.add(fragmentThree)
        // replace clears whatever is already in mainFrame and puts fragmentOne there. The other
        // two fragments are added later by switchTo, on first use.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mainFrame,fragmentOne)
            show(fragmentOne)
        }.commit()
    }

    /**
     * A repeat of the current index is ignored. Otherwise the current fragment is hidden, the
     * target is added on first use and then shown, so fragments are kept rather than recreated.
     * commitAllowingStateLoss lets the switch go through even after the state has been saved.
     */
    private fun switchTo(index: Int) {
        if (currentIndex != index) {
            supportFragmentManager.beginTransaction().apply {
                hide(fragments[currentIndex])
                if (!fragments[index].isAdded) {
                    add(R.id.mainFrame, fragments[index])
                }
                show(fragments[index]).commitAllowingStateLoss()
            }
            currentIndex = index
        }
    }

    /**
     * Returning true marks the item as selected in the bar. Unknown ids return false and leave the
     * selection unchanged.
     */
    private val navItemListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.action_0 -> {
                switchTo(0)
                true
            }
            R.id.action_1 -> {
                switchTo(1)
                true
            }
            R.id.action_2 -> {
                switchTo(2)
                true
            }
            else -> false
        }
    }
    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(navItemListener)
    }

    override fun initData() {
        addFragments()
        disableLongClickTips()
    }

    /**
     * Each listener returns true, which consumes the long press so the item's default long-press
     * handling does not run.
     */
    private fun disableLongClickTips() {
        findViewById<BottomNavigationItemView>(R.id.action_0).setOnLongClickListener {
            true
        }
        findViewById<BottomNavigationItemView>(R.id.action_1).setOnLongClickListener {
            true
        }
        findViewById<BottomNavigationItemView>(R.id.action_2).setOnLongClickListener {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a result with the shared permission request code, CALL_PHONE is requested again, and
        // a toast confirms only when requestPermission returns true. Request code 2002 does the
        // same for contacts and phone state.
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (PermissionHelper.requestPermission(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    getString(R.string.picker_permission, "电话"),
                    PermissionHelper.permissionRequestCode
                )
            ) {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        } else if (requestCode == 2002) {
            if (PermissionHelper.requestPermission(
                    this,
                    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE),
                    getString(R.string.picker_permission, "读取通讯录和电话"),
                    2002
                )
            ) {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }

        // This check runs independently of the permission branches above. A null Intent ends
        // handling. The URI is queried, and the cursor is closed after getContactPhoneMap has read
        // it.
        if (requestCode == REQUEST_PICK_CONTACT) {
            if (data == null) return
            val contactData: Uri = data.data!!
            val cursor: Cursor? = contentResolver.query(contactData, null, null, null, null)
            val numbers = CommonUtils.getContactPhoneMap(this, cursor)
            if (!cursor!!.isClosed) {
                cursor.close()
            }
            // Only the first contact name's numbers are used. With one number, it goes straight to
            // requestHarass along with the keyboard fragment's selected virtual number. With
            // three, a chooser dialog opens first. With none, a toast is shown.
            if (numbers.isEmpty() || numbers.keys.isEmpty()) return
            val names = numbers.keys.toTypedArray()
            val phones = numbers[names[0]]!!
            if (phones.size > 1) {
                showPhoneListDialog(this, phones) { selectPhone ->
                    fragmentTwo.callPhoneComponent.requestHarass(selectPhone, fragmentTwo.selectedVirtualNumber)
                }
            } else if (phones.size == 1) {
                fragmentTwo.callPhoneComponent.requestHarass(phones[0], fragmentTwo.selectedVirtualNumber)
            } else {
                showToast("该联系人未设置电话")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any requested permission is still missing, a dialog names the needed group, and its
        // text depends on the request code. Otherwise a success toast is shown.
        if (requestCode == PermissionHelper.permissionRequestCode ||
            requestCode == 2002
        ) {
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                PermissionHelper.showPermissionDialog(this, getString(R.string.picker_permission, if (requestCode == PermissionHelper.permissionRequestCode) "电话" else "读取通讯录和电话")) { dialog, _ -> dialog.dismiss() }
            } else {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }
    }
}
