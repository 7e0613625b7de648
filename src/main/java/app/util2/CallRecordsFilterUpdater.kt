/*
 * Callback that puts the list fetched after a new time type is picked into the lazily created
 * adapter; its body matches CallRecordsAdapterUpdater.
 */
package app.util2

import com.dalmevio.mse.entity.vo.task.CallRecordVO
import app.task.adapter.CallRecordAdapter

class CallRecordsFilterUpdater(
    private val adapter: Lazy<CallRecordAdapter>
) : (
    ArrayList<CallRecordVO>?
) -> Unit {
    override fun invoke(data: ArrayList<CallRecordVO>?) {
        adapter.value.setNewInstance(data)
    }
}
