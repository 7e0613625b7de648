/*
 * Sets up a time-type picker from dictionary entries and keeps the call records in step with the
 * chosen type. On invoke, the first entry becomes the label and the shared currentTimeType, and
 * records for that type and position are fetched at once. A click listener is then attached, so
 * picking another entry updates the label and the shared value and fetches again. currentTimeType
 * is a Ref, so the caller sees each change. getCallRecords launches the suspending loader in the
 * activity's lifecycleScope, which lets these non-suspending callbacks start fetches.
 */
package app.util2

import android.widget.TextView
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.task.CallRecordDTO
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import app.task.adapter.CallRecordAdapter
import kotlin.jvm.internal.Ref
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.entity.vo.task.CallRecordVO
import kotlinx.coroutines.launch

class TimeTypeBinder(
    private val textView: TextView,
    private val currentTimeType: Ref.ObjectRef<Int>,
    private val activity: BaseActivity,
    private val position: Int,
    private val adapter: Lazy<CallRecordAdapter>
) : (ArrayList<TaskDictVO>) -> Unit {
    override fun invoke(dictList: ArrayList<TaskDictVO>) {
        // An empty list leaves the label, the shared type and the click listener unchanged.
        if (dictList.isNotEmpty()) {
            textView.text = dictList[0].itemValue
            val itemCode = dictList[0].itemCode
            if (itemCode != null) {
                // itemCode must be a decimal integer string, for example "3" gives 3; toInt throws
                // NumberFormatException for anything else.
                val intValue = itemCode.toInt()
                currentTimeType.element = intValue
                getCallRecords(activity, CallRecordDTO(intValue, position), CallRecordsAdapterUpdater(adapter))
            }
            // The listener is attached even when the first entry has no itemCode, so the user can
            // still pick a type.
            this.showTimeTypeDialog(
                activity,
                dictList,
                textView,
                { currentTimeType.element },
                { currentTimeType.element = it },
                position,
                adapter
            )
        }
    }

    /**
     * Reads and writes the type only through the passed lambdas, which both use the same Ref as
     * the binder's field.
     */
    private fun showTimeTypeDialog(
        activity: BaseActivity,
        dictList: ArrayList<TaskDictVO>,
        tvVisitTime: TextView,
        getCurrentTimeType: () -> Int,
        setCurrentTimeType: (Int) -> Unit,
        position: Int,
        adapter: Lazy<CallRecordAdapter>
    ) {
        // Each click opens a new dialog over the same dictList. Picking an entry with a null
        // itemCode changes only the label.
        tvVisitTime.setOnClickListener { view ->
            activity.selectDicDialog(dictList) { dictData ->
                tvVisitTime.text = dictData.itemValue
                val itemCode = dictData.itemCode
                if (itemCode != null) {
                    val newValue = itemCode.toInt()

                    // 更新外层的 currentTimeType
                    setCurrentTimeType(newValue)

                    // 调用封装过的网络请求
                    getCallRecords(activity, CallRecordDTO(getCurrentTimeType(), position), CallRecordsFilterUpdater(adapter))
                }
            }
        }
    }
}

/** Loads the call records of dto for the activity and hands them to onResult. */
internal fun getCallRecords(activity: BaseActivity, dto: CallRecordDTO, onResult: (ArrayList<CallRecordVO>?) -> Unit) {
    // The job is tied to the activity's lifecycle and is cancelled when the activity is destroyed.
    activity.lifecycleScope.launch { loadCallRecordsAsync(activity, dto, onResult) }
}
