/*
 * Lets the user build a new task rule and send it to the server. The rule object comes from the
 * intent extra "add_task_rule_dto". Each picker loads its options through TaskCenterRepository and
 * writes the chosen code straight into ruleDto. The requirement rows live in taskAskList, which
 * the inner TaskAskAdapter binds and edits in place by position. Other text fields are only copied
 * into ruleDto on submit, after validation stops at the first missing value. If the extra is
 * absent, ruleDto stays null: every assignment is skipped and submitTaskRule returns without
 * sending anything.
 */
package com.dalmevio.mse.activity.qj.task_system

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.widget.RangeInputFilter
import app.chart.widget.showContentConfirmDialog
import app.task.api.TaskCenterRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.showToast
import app.util2.BaseUriUtil
import app.util2.TaskSystemUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.task.AddTaskRuleDTO
import com.dalmevio.mse.entity.dto.task.TaskAskDTO
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.view.qj.HouseInputView
import com.dalmevio.mse.view.qj.content
import com.dalmevio.mse.view.qj.etFilter
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import ui.dimension.dpToPxInt
import app.util.visible
import app.util.gone
import app.util.invisible
import app.util.setVisible
import androidx.core.view.isVisible

//新增任务规则
class AddTaskActivity : BaseVMActivity() {
    /**
     * Created on first use; the tag, dictionary and submit requests all go through this one
     * instance, each passing the inherited token.
     */
    private val repository: TaskCenterRepository by lazy {
        TaskCenterRepository()
    }
    /**
     * The object that every picker and the submit button fill in. It is null when the intent
     * carries no "add_task_rule_dto" extra.
     */
    var ruleDto: AddTaskRuleDTO? = null

    /**
     * Inner class so its click handlers can reach taskAskList, getTaskDict and removeTaskAsk of
     * this activity.
     */
    private val taskAskAdapter: TaskAskAdapter by lazy {
        TaskAskAdapter()
    }

    /**
     * Starts with one blank row, so the form opens with a requirement to fill. The adapter's
     * positions are used as indexes into this list, so both must stay in the same order.
     */
    private val taskAskList = arrayListOf(
        TaskAskDTO(null, null, null)
    )

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the rule object that the pickers and the submit button later fill in.
        ruleDto = intent.getSerializableExtra("add_task_rule_dto") as AddTaskRuleDTO?
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName)
            .setText("新增任务规则")
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack)
            .setOnClickListener { onBackPressed() }
        // The requirement list is wired here before any row can be added or removed through tvAdd
        // or imReduce.
        findViewById<RecyclerView>(R.id.rvTaskAsk).adapter = taskAskAdapter
        findViewById<RecyclerView>(R.id.rvTaskAsk).layoutManager = LinearLayoutManager(this)
        taskAskAdapter.setNewInstance(taskAskList)
        findViewById<TextView>(R.id.tvAdd).setOnClickListener { addTaskAsk() }
        //标签
        bindTaskTagClick()
        //任务等级
        findViewById<HouseInputView>(R.id.htvTaskLevel).setOnClickListener {
            // The level picker stores the chosen itemCode in ruleDto.taskLevel through the
            // "taskLevel" branch of getTaskDict.
            getTaskDict("taskLevel", findViewById(R.id.htvTaskLevel))
        }
        //是否置顶
        findViewById<HouseInputView>(R.id.htvTopped).setOnClickListener {
            // Only two fixed options are offered. topped becomes true only for the first one, and
            // any other choice stores false.
            selectDicDialog(arrayListOf("是", "否")) { value ->
                findViewById<HouseInputView>(R.id.htvTopped).content = value
                ruleDto?.topped = value == "是"
            }
        }
        //惩罚开关
        findViewById<CheckBox>(R.id.cbPunish).setOnCheckedChangeListener { cb, check ->
            findViewById<LinearLayout>(R.id.llPunish).setVisible(check)
            ruleDto?.punish = check
        }
        //惩罚方式
        findViewById<HouseInputView>(R.id.htvPunishWay).setOnClickListener {
            getTaskDict("punishWay", findViewById(R.id.htvPunishWay))
        }
        //惩罚凭证
        findViewById<HouseInputView>(R.id.htvPunishVoucher).setOnClickListener {
            getTaskDict("punishVoucher", findViewById(R.id.htvPunishVoucher))
        }
        //有效期天数输入范围
        findViewById<AppCompatEditText>(R.id.etExpirationNum).apply {
            // Applies RangeInputFilter with bounds 1 and Int.MAX_VALUE to the expiration count
            // field.
            filters = arrayOf(RangeInputFilter(1, Int.MAX_VALUE))
        }
        //有效期类型
        findViewById<HouseInputView>(R.id.htvExpirationDate).setOnClickListener {
            // The type picked here also decides whether etExpirationNum is shown; see the
            // "expirationDateType" branch in getTaskDict.
            getTaskDict("expirationDateType", findViewById(R.id.htvExpirationDate))
        }
        findViewById<AppCompatEditText>(R.id.etTaskName).addAfterTextChangedListener {
            // Updates the counter with the current text length over a limit of 100 after every
            // edit.
            findViewById<TextView>(R.id.tvTaskNameNum).setText("${it?.length}/100")
        }
        findViewById<AppCompatEditText>(R.id.etRuleDesc).addAfterTextChangedListener {
            findViewById<TextView>(R.id.tvRuleDescNum).setText("${it?.length}/100")
        }
        //督查员范围
        findViewById<HouseInputView>(R.id.htvInspectorsRange).setOnClickListener {
            // Loads the "JumpUrlType" dictionary, and the chosen code is stored in
            // ruleDto.jumpUrlType.
            getTaskDict("JumpUrlType", findViewById(R.id.htvInspectorsRange))
        }
        // rbFirst maps to true and rbSecond to false; any other checked id leaves taskStatus as it
        // was.
        findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbFirst) {
                ruleDto?.taskStatus = true
            } else if (checkedId == R.id.rbSecond) {
                ruleDto?.taskStatus = false
            }
        }
        // Closes without setting a result, so the caller gets no RESULT_OK.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { finish() }
        bindSubmitButton()
    }

    //标签
    private fun bindTaskTagClick() {
        // The tags are fetched again on every click. The loading dialog is dismissed in both
        // result branches; if Success carries null data, no picker opens.
        findViewById<HouseInputView>(R.id.htvTaskTag).setOnClickListener {
            lifecycleScope.launch {
                loadingDialog.show()
                val result = repository.getTaskTag(token)
                when (result) {
                    is BaseResult.Success -> {
                        loadingDialog.dismiss()
                        result.data?.let {
                            this@AddTaskActivity.selectDicDialog(it) { value ->
                                if (value.name=="自定义"){
                                    TaskSystemUtil.openCustomTag(this@AddTaskActivity)
                                }else{
                                    findViewById<HouseInputView>(R.id.htvTaskTag).content = value.name
                                    ruleDto?.taskTag = value.id
                                }
                            }
                        }
                    }
                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                        result.exception?.errMsg?.let { errMsg ->
                            showToast(errMsg)
                        }
                    }
                }
            }
        }
    }

    /**
     * type is both the server dictionary key and the selector for the branch that stores the
     * choice. position is only used by the requirement-row branches and defaults to row 0.
     * inputView shows the chosen itemValue for every type before the branch runs.
     */
    private fun getTaskDict(type: String, inputView: HouseInputView,position:Int = 0) {
        lifecycleScope.launch {
            loadingDialog.show()
            val result = repository.getTaskDict(token,type)
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        // The second argument is true only for the three row-action dictionary
                        // types, and false for all other pickers.
                        this@AddTaskActivity.selectDicDialog(it ,type=="businessAction"||type=="browseArticles"||type=="examination") { value ->
                            inputView.content = value.itemValue
                            when(type){
                                "taskLevel"->{ ruleDto?.taskLevel = value.itemCode }
                                "expirationDateType"->{
                                    ruleDto?.expirationDateType = value.itemCode
                                    // Codes 113 and 114 show the count field, and any other code
                                    // hides it with gone. For example, picking 113 makes the field
                                    // visible, submit then requires a number, and that number is
                                    // copied into expirationDateNum.
                                    if (value.itemCode == 113 || value.itemCode == 114) {
                                        findViewById<AppCompatEditText>(R.id.etExpirationNum).visible()
                                    } else {
                                        findViewById<AppCompatEditText>(R.id.etExpirationNum).gone()
                                    }
                                }
                                "punishVoucher"->{ ruleDto?.punishVoucher  = value.itemCode }
                                "JumpUrlType"->{ ruleDto?.jumpUrlType  = value.itemCode }
                                "punishWay"->{
                                    ruleDto?.punishWay = value.itemCode
                                    // The voucher picker is shown only for punishWay code 96.
                                    // Submit checks the voucher only while it is visible.
                                    findViewById<HouseInputView>(R.id.htvPunishVoucher).setVisible(value.itemCode == 96)
                                }
                                "taskRequirements"->{
                                    // The action options depend on the row's type through
                                    // sonItemGroup, so switching to a different type clears the
                                    // row's action. For example, a row with type 5 and an action
                                    // gets both action fields nulled when the user picks type 7;
                                    // picking 5 again keeps them.
                                    if (taskAskList[position].requirementsType!= value.itemCode){
                                        taskAskList[position].taskActionId = null
                                        taskAskList[position].taskAction = null
                                    }
                                    taskAskList[position].requirementsType = value.itemCode
                                    taskAskList[position].askType = value.itemValue
                                    taskAskList[position].sonItemGroup = value.sonItemGroup
                                    // Rebinds this row so the new askType and the cleared action
                                    // text appear.
                                    taskAskAdapter.notifyItemChanged(position)
                                }
                                "businessAction","browseArticles","examination"->{
                                    // No notify is needed here: inputView already shows itemValue,
                                    // and later rebinds read these same row fields.
                                    taskAskList[position].taskActionId = value.itemCode
                                    taskAskList[position].taskAction = value.itemValue
                                }
                            }
                        }
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { errMsg ->
                        showToast(errMsg)
                    }
                }
            }
        }
    }

    private fun addTaskAsk() {
        // Appends a blank row and refreshes the whole list. Every row's divider and remove-button
        // visibility depend on the row count and positions.
        taskAskList.add(TaskAskDTO())
        taskAskAdapter.setNewInstance(taskAskList)
        taskAskAdapter.notifyDataSetChanged()
    }

    inner class TaskAskAdapter : BaseQuickAdapter<TaskAskDTO, BaseViewHolder>(R.layout.item_task_ask) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: TaskAskDTO) {
            println("position:${getItemPosition(item)},item:$item")
            // The divider is hidden only on the first row.
            holder.getView<View>(R.id.v1).setVisible((getItemPosition(item)!=0))
            holder.getView<ImageView>(R.id.imReduce).apply {
                // With a single row the remove icon is INVISIBLE (it keeps its space), so the user
                // cannot empty the list through it.
                visibility = if (itemCount==1) View.INVISIBLE else View.VISIBLE
                setOnClickListener {
                    println("position:imReduce:${getItemPosition(item)},item:$item")
                    // The index is resolved when clicked, not when bound, so it reflects any rows
                    // removed since this row was bound.
                    removeTaskAsk(getItemPosition(item))
                }
            }
            holder.getView<HouseInputView>(R.id.askTitle).apply {
                content = item.askType
                setOnClickListener {
                    // Passes this row's view and index so the chosen type is written into this row
                    // of taskAskList.
                    getTaskDict("taskRequirements",this,position = getItemPosition(item))
                }
            }
            holder.getView<HouseInputView>(R.id.askContent).apply {
                content = item.taskAction
                setOnClickListener {
                    // The action picker needs a type first, because its dictionary key is the
                    // row's sonItemGroup. If that is null, the click does nothing.
                    if (item.requirementsType == null){
                        this@TaskAskAdapter.context.showToast("请先选择要求类型")
                    }else{
                        item.sonItemGroup?.let {
                            getTaskDict(it,this,position = getItemPosition(item))
                        }
                    }
                }
            }

            holder.getView<HouseInputView>(R.id.askNum).apply {
                etFilter = arrayOf(RangeInputFilter(1, Int.MAX_VALUE))
                // A recycled holder may still carry the watcher of the row it showed before, kept
                // in tag. It is removed before content is set, so loading this row's number does
                // not write into the other row.
                if (tag is TextWatcher) {
                    removeTextWatcher(tag as TextWatcher)
                }
                // Set before the new watcher is attached, so binding itself never writes back into
                // the list.
                content = item.taskActionNum?.toString()
                val textWatcher: TextWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        charSequence: CharSequence,
                        start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        charSequence: CharSequence,
                        start: Int, before: Int, count: Int
                    ) {
                    }

                    override fun afterTextChanged(editable: Editable) {
                        // Only text that BaseUriUtil.isNumeric accepts is parsed and stored into
                        // the row at its current position.
                        if (BaseUriUtil.isNumeric(editable.toString())) {
                            taskAskList[getItemPosition(item)].taskActionNum = editable.toString().toInt()
                        }
                    }
                }
                addTextWatcher(textWatcher)
                tag = textWatcher
            }
            // The tip icon shows only on the first row: setGone hides it whenever the position is
            // not 0.
            holder.setGone(R.id.imTips,getItemPosition(item)!=0)
            holder.getView<ImageView>(R.id.imTips).setOnClickListener {
                showContentConfirmDialog(context, "小提示", subText = "每个任务为‘多少’分值")
            }
        }
    }

    private fun removeTaskAsk(index: Int) {
        // Removes by index and then refreshes everything, so the remaining rows rebind with their
        // new positions, dividers and remove-icon states.
        taskAskList.removeAt(index)
        taskAskAdapter.setNewInstance(taskAskList)
        taskAskAdapter.notifyDataSetChanged()
    }

    private fun submitTaskRule() {
        // Nothing is sent when no rule object was passed in.
        if (ruleDto == null) return
        lifecycleScope.launch {
            loadingDialog.show()
            val result = repository.addTaskRule(token, ruleDto!!)
            if (result is BaseResult.Success){
                loadingDialog.dismiss()
                // On success the caller gets RESULT_OK with an empty intent and the screen closes.
                // On error only a toast appears, so the user can submit again.
                setResult(RESULT_OK,Intent())
                finish()
            }else if (result is BaseResult.Error){
                loadingDialog.dismiss()
                result.exception?.errMsg?.let {
                    showToast(it)
                }
            }
        }
    }

    private fun bindSubmitButton() {
        // The checks run in a fixed order: total score, then each row's type, action and number,
        // then tag, level, topped, the punish block, expiration, name and description. The first
        // failure shows a toast, scrolls and returns; ruleDto is not touched until every check
        // passes.
        findViewById<TextView>(R.id.btSubmit).setOnClickListener {
            if (findViewById<HouseInputView>(R.id.htvTotalScore).content.isNullOrEmpty()) {
                showErrorAndScroll(findViewById<HouseInputView>(R.id.htvTotalScore),"请输入要求总分值")
                return@setOnClickListener
            }
            for ((index, item) in taskAskList.withIndex()) {
                if (item.requirementsType == null) {
                    showToast("请选择要求类型")
                    // The target y is the row's top plus the list's own top. The action check adds
                    // 60dp and the number check 120dp to land lower in the row. For example, a
                    // missing action in row 2 scrolls to child(2).top + dpToPxInt(60) +
                    // rvTaskAsk.top.
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).getLeft(),
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).top + findViewById<RecyclerView>(R.id.rvTaskAsk).top//定位当前这个view的(x,y)坐标
                    )
                    return@setOnClickListener
                }
                if (item.taskActionId == null) {
                    showToast("请选择要求动作")
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).getLeft(),
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).top + dpToPxInt(60) + findViewById<RecyclerView>(R.id.rvTaskAsk).top//定位当前这个view的(x,y)坐标
                    )
                    return@setOnClickListener
                }
                if (item.taskActionNum == null) {
                    showToast("请输入要求数量")
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).getLeft(),
                        findViewById<RecyclerView>(R.id.rvTaskAsk).getChildAt(index).top + dpToPxInt(120) + findViewById<RecyclerView>(R.id.rvTaskAsk).top//定位当前这个view的(x,y)坐标
                    )
                    return@setOnClickListener
                }
            }
            if (findViewById<HouseInputView>(R.id.htvTaskTag).content.isNullOrEmpty()) {
                showErrorAndScroll(findViewById<HouseInputView>(R.id.htvTaskTag),"请选择任务标签")
                return@setOnClickListener
            }
            if (findViewById<HouseInputView>(R.id.htvTaskLevel).content.isNullOrEmpty()) {
                showErrorAndScroll(findViewById<HouseInputView>(R.id.htvTaskLevel),"请选择任务等级")
                return@setOnClickListener
            }
            if (findViewById<HouseInputView>(R.id.htvTopped).content.isNullOrEmpty()) {
                showErrorAndScroll(findViewById<HouseInputView>(R.id.htvTopped),"请选择是否置顶")
                return@setOnClickListener
            }
            // The punish fields are required only while the checkbox is on. Their errors scroll to
            // llPunish, or to 60dp or 120dp below its top.
            if (findViewById<CheckBox>(R.id.cbPunish).isChecked) {
                if (findViewById<HouseInputView>(R.id.htvPunishWay).content.isNullOrEmpty()) {
                    showErrorAndScroll(findViewById<LinearLayout>(R.id.llPunish),"请选择惩罚方式")
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.etTaskNum).getText().isNullOrEmpty()) {
                    showToast("请输入未完成时需要惩罚的任务量")
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<LinearLayout>(R.id.llPunish).getLeft(), //定位当前这个view的(x,y)坐标
                        findViewById<LinearLayout>(R.id.llPunish).top+ dpToPxInt(60)
                    )
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.etPunishNum).getText().isNullOrEmpty()) {
                    showToast("请输入未完成时的惩罚数量")
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<LinearLayout>(R.id.llPunish).getLeft(), //定位当前这个view的(x,y)坐标
                        findViewById<LinearLayout>(R.id.llPunish).top+ dpToPxInt(60)
                    )
                    return@setOnClickListener
                }
                // The voucher is required only while it is visible, which is after punishWay code
                // 96 was chosen.
                if (findViewById<HouseInputView>(R.id.htvPunishVoucher).isVisible && findViewById<HouseInputView>(R.id.htvPunishVoucher).content.isNullOrEmpty()) {
                    showToast("请选择惩罚凭证")
                    findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                        findViewById<LinearLayout>(R.id.llPunish).getLeft(), //定位当前这个view的(x,y)坐标
                        findViewById<LinearLayout>(R.id.llPunish).top+ dpToPxInt(120)
                    )
                    return@setOnClickListener
                }
            }
            if (findViewById<HouseInputView>(R.id.htvExpirationDate).content.isNullOrEmpty()) {
                showErrorAndScroll(findViewById<ConstraintLayout>(R.id.clExpirationDate),"请选择有效期")
                return@setOnClickListener
            }
            // The count is required only while the field is visible, which follows expiration type
            // 113 or 114.
            if (findViewById<AppCompatEditText>(R.id.etExpirationNum).isVisible && findViewById<AppCompatEditText>(R.id.etExpirationNum).getText().isNullOrEmpty()) {
                showErrorAndScroll(findViewById<ConstraintLayout>(R.id.clExpirationDate),"请输入有效期时间")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.etTaskName).getText().isNullOrEmpty()) {
                showErrorAndScroll(findViewById<ConstraintLayout>(R.id.clTaskName),"请输入任务名称")
                return@setOnClickListener
            }
            if (findViewById<AppCompatEditText>(R.id.etRuleDesc).getText().isNullOrEmpty()) {
                showErrorAndScroll(findViewById<ConstraintLayout>(R.id.clRuleDesc),"请输入规则描述")
                return@setOnClickListener
            }

            if (!findViewById<HouseInputView>(R.id.htvTotalScore).content.isNullOrEmpty()) {
                // The total score text is parsed with toInt and stored in ruleDto.totalScore.
                ruleDto?.totalScore = findViewById<HouseInputView>(R.id.htvTotalScore).getContent().toInt()
            }
            // Hands over the list that the adapter edits, with each row's type, action and number.
            ruleDto?.taskRequirementsDTOList = taskAskList
            if (findViewById<CheckBox>(R.id.cbPunish).isChecked) {
                ruleDto?.punishTaskNum = findViewById<EditText>(R.id.etTaskNum).getText().toString().toInt()
                ruleDto?.punishNum = findViewById<EditText>(R.id.etPunishNum).getText().toString().toInt()
            } else {
                // Clearing these when unchecked stops values typed before unchecking from being
                // sent.
                ruleDto?.punishTaskNum = null
                ruleDto?.punishNum = null
            }
            // The margin is optional. earnestMoney is only set when the field has text.
            if (!findViewById<HouseInputView>(R.id.htvMargin).content.isNullOrEmpty()) {
                //保证金
                ruleDto?.earnestMoney = findViewById<HouseInputView>(R.id.htvMargin).getContent().toInt()
            }
            if (findViewById<AppCompatEditText>(R.id.etExpirationNum).isVisible && !findViewById<AppCompatEditText>(R.id.etExpirationNum).getText().isNullOrEmpty()) {
                ruleDto?.expirationDateNum = findViewById<AppCompatEditText>(R.id.etExpirationNum).getText().toString().toInt()
            }
            ruleDto?.taskName = findViewById<AppCompatEditText>(R.id.etTaskName).getText().toString()
            ruleDto?.ruleDescription = findViewById<AppCompatEditText>(R.id.etRuleDesc).getText().toString()
            submitTaskRule()
        }
    }

    /**
     * Uses the view's left and top inside its parent as the scroll target, so the result depends
     * on where that view sits in the scroll content.
     */
    private fun showErrorAndScroll(view: View, tip: String) {
        showToast(tip)
        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(view.getLeft(), view.top)
    }

    override fun onSetup() {

    }

    /**
     * Supplies the layout that holds every view id this screen looks up.
     */
    override fun getLayoutId(): Int = R.layout.activity_add_task
}
