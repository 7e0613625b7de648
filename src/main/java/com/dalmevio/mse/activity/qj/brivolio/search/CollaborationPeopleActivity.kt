/*
 * Lets the user search people by keyword, tick or untick them and hand the chosen list back to the
 * activity that opened it. Each text change in etSearch starts handleSearch, which runs the
 * repository query in the activity's MainScope, marks the current selection on the adapter and
 * passes the page to appendUsers. The selection lives in selectedUsers: it is read from the
 * starting intent, changed by toggleSelection, replaced by the DeletePeopleActivity result and
 * returned on confirm. refreshSelectionUi keeps the count and confirm button in step with it after
 * each change, and onDestroy cancels the scope.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.dalmevio.mse.entity.dto.UserListDTO
import com.dalmevio.mse.entity.vo.brivolio.UserList
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.dialog.showDefaultDialog
import ui.iosdialog.IosDialog.ConfirmListener
import app.ui.district.select.addAfterTextChangedListener
import app.brivolio.people.CheckablePeopleAdapter
import app.brivolio.api.BrivolioRepository
import kotlinx.android.synthetic.main.activity_search_main_people.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.setVisible

/**
 *  搜索页面
 */
class CollaborationPeopleActivity : BaseVMActivity(),CoroutineScope by MainScope() {

  /**
   * Shared by the list and every search response; it receives the current selection through
   * setHelperList before each page is added.
   */
  private val peopleAdapter:CheckablePeopleAdapter by lazy {  CheckablePeopleAdapter() }
  private val searchRepository: BrivolioRepository by lazy { BrivolioRepository() }
  /**
   * Set while the field holds text; a response arriving after the field is cleared is dropped
   * because handleSearch checks this flag.
   */
  private var isSearching:Boolean=false
  private var pageIndex=1
  /**
   * Items are matched by user_id when unticked and by id_from_qj when ticked, so both fields must
   * be filled for each entry.
   */
  private var selectedUsers:ArrayList<HelperVOItem> = ArrayList()
  private var isShareRecord:Boolean=false //标记是否是【共享录音】列表页进入的

  override fun getLayoutId(): Int {
    return  R.layout.activity_search_main_people
  }
  override fun onSetup() {

  }


   /**
    * Overridden so every exit, whether cancel or confirm, plays the close animation.
    */
   override fun finish() {
    super.finish()
    overridePendingTransition(0,R.anim.activity_close)
  }

  override fun onDestroy() {
    // Cancels the MainScope before super, so a pending search cannot update views after the
    // activity is destroyed.
    cancel()
    super.onDestroy()
  }


  override fun initView(savedInstanceState: Bundle?) {
    tvCancel.setOnClickListener {
      finish()
    }
    ivClear.setOnClickListener {
             etSearch.setText("")
             isSearching = false
             pageIndex = 1
             peopleAdapter.setNewInstance(null)
    }
    // A missing extra gives an empty list, so later add and remove calls never see null.
    selectedUsers=intent.getSerializableExtra("collaborationPeopleData") as ArrayList<HelperVOItem>? ?: arrayListOf()
    isShareRecord=intent.getBooleanExtra("isShareRecord",false)
    // Runs before any click so the count and button state match a preselected list at once.
    refreshSelectionUi()
  }
  override fun initData() {
      //弹框下方框布局
      rlBottom.setVisible(true)
      //勾选框点击
      peopleAdapter.addChildClickViewIds(R.id.cbAll)
      rvPeople.layoutManager = LinearLayoutManager(this)
      rvPeople.adapter = peopleAdapter
      etSearch.addAfterTextChangedListener { query ->
        ivClear.visibility = if (query.toString().isBlank()) View.GONE else View.VISIBLE
        // A query of only spaces hides the clear icon but still searches, since it is not empty.
        if (query.isNullOrEmpty()) {
          isSearching = false
          peopleAdapter.setNewInstance(null)
        } else {
          isSearching = true
          handleSearch()
        }
      }
      //点击item触发选中
      peopleAdapter.setOnItemClickListener { adapter, view, position ->
        val item = adapter.data[position] as UserList
        // A row click flips the row's checkbox and then reuses toggleSelection, so row and
        // checkbox clicks follow the same rules.
        val checkBox = adapter.getViewByPosition(position, R.id.cbAll) as CheckBox
        checkBox.isChecked = !checkBox.isChecked
        toggleSelection(checkBox, item)
      }
      //checkbox状态处理
      peopleAdapter.setOnItemChildClickListener { adapter, view, position ->
        if (view.id == R.id.cbAll){
          toggleSelection(view as CheckBox, adapter.data[position] as UserList)
        }
      }
      //弹框左下方布局【已选择数量】
      val layoutSelectedData=findViewById<TextView>(R.id.tvSelectedItem)
      // Request code 1 is handled in onActivityResult, which takes back the edited list.
      layoutSelectedData.setOnClickListener {view->
        startActivityForResult(
          Intent(this,DeletePeopleActivity::class.java).putExtra("collaborationPeopleData", selectedUsers),1
        )
        overridePendingTransition(R.anim.activity_open,R.anim.activity_stay)
      }
      //选择完成
      val layoutEnterData=findViewById<TextView>(R.id.tvEnter)
      layoutEnterData.setOnClickListener {
        // Only the shared-recording entry asks for confirmation; it also forwards followId and
        // resourceType from the starting intent.
        if (isShareRecord==true){
          showDefaultDialog(this,
            "", "确认共享录音吗?", "确认共享", "取消",
            object: ConfirmListener {
              override fun onConfirm(dialog: Dialog?) {
                setResult(
                  Activity.RESULT_OK,
                  Intent().putExtra("collaborationPeopleData", selectedUsers)
                    .putExtra("followId",intent.getStringExtra("followId"))
                    .putExtra("resourceType",intent.getStringExtra("resourceType"))
                )
                finish()
              }
            },null)
        }else{
          setResult(
            Activity.RESULT_OK,
            Intent().putExtra("collaborationPeopleData", selectedUsers)
          )
          finish()
        }
      }
    }
  //请求数据
  private fun handleSearch() {
    launch(Dispatchers.Main) {
      // Uses the field's text at launch time and the current pageIndex as a string.
      val dto = UserListDTO(this@CollaborationPeopleActivity,findViewById<EditText>(R.id.etSearch).text.toString(), pageIndex.toString())
      when (val result = searchRepository.getUserList(dto)) {
        is BaseResult.Success -> {
          result.data?.let {
            // Checked after the suspending call, so a response for a cleared field does not refill
            // the list.
            if (isSearching == true) {
              //设置已选数据
              peopleAdapter.setHelperList(selectedUsers)
              appendUsers(it.data)
            }
            // Only a successful response reaches here; other results leave the list unchanged.
            peopleAdapter.setEmptyView(R.layout.layout_empty_view)
          }
        }
        else -> {}
      }
    }
  }
  //添加人员列表数据
  private fun appendUsers(users: List<UserList>?) {
    // An empty first page clears the list, while an empty later page only ends loading more.
    if (users.isNullOrEmpty()) {
      if (pageIndex == 1) {
        peopleAdapter.setNewInstance(null)
      }else{
        peopleAdapter.loadMoreModule.loadMoreEnd()
      }
      return
    }
    if (pageIndex == 1) {
      peopleAdapter.setNewInstance(users.toMutableList())
    } else {
      peopleAdapter.addData(users)
    }
    //当前页条数小于每页请求的数量时，说明没有更多数据
    if (users.size < 20) {
      peopleAdapter.loadMoreModule.loadMoreEnd()
    } else {
      peopleAdapter.loadMoreModule.loadMoreComplete()
    }
  }
  //点击勾选或取消勾选
  private fun toggleSelection(checkBox: CheckBox, item: UserList) {
    //点击是取消
    if (!checkBox.isChecked) {
      val findItem = selectedUsers.find { it.user_id == item.id.toString() }
      if (findItem != null) {
        selectedUsers.remove(findItem)
      }
    } else {
      // Any entry with the same id_from_qj is removed before the add, so a user appears once and
      // moves to the end: ticking A in [A, B] gives [B, A].
      if (selectedUsers.size>0){
        for (index in 0 until selectedUsers.size) {
            if (selectedUsers[index].id_from_qj == item.id_from_qj){
              //移除选中项
              selectedUsers.remove(selectedUsers[index])
              //移除之后刷新列表数据
              peopleAdapter.notifyDataSetChanged()
              break
            }
        }
      }
      selectedUsers.add(
        //添加点击项
        HelperVOItem(
          item.department_id.toString(),
          item.id.toString(),
          item.department,
          item.id_from_qj,
          item.avatar,
          username = item.username
        )
      )
    }
    refreshSelectionUi()
  }
  //刷新选中的项目文案显示
  private fun refreshSelectionUi() {
      val btnConfirm = findViewById<TextView>(R.id.tvEnter)
      val selectedText = findViewById<TextView>(R.id.tvSelectedItem)
      // With 3 users chosen the text reads "3条" and confirm is enabled; with none, both the count
      // and the button are turned off.
      btnConfirm.isEnabled = !selectedUsers.isEmpty()
      selectedText.setVisible(!selectedUsers.isEmpty())
      selectedText.text = "${selectedUsers.size}条"
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode==Activity.RESULT_OK){
      when(requestCode){
        1->{
            // Replaces the whole selection with the returned list, then searches again when there
            // is a keyword so the ticks match any removals.
            val selectedPeople=data?.getSerializableExtra("collaborationPeopleData") as ArrayList<HelperVOItem>?
            selectedUsers=selectedPeople!!
            //有搜索内容时重新刷新列表
            val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
            if (keyword.length>0){
              handleSearch()
            }
            refreshSelectionUi()
        }
      }
    }
  }
}
