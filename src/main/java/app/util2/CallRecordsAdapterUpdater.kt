/*
 * Callback that replaces the contents of a lazily created call-record adapter with a fetched list,
 * which may be null.
 */
package app.util2

import com.dalmevio.mse.entity.vo.task.CallRecordVO
import app.task.adapter.CallRecordAdapter

// ---- 回调函数 ----
class CallRecordsAdapterUpdater(
    private val adapter: Lazy<CallRecordAdapter>
) : (
    ArrayList<CallRecordVO>?
) -> Unit {
    override fun invoke(data: ArrayList<CallRecordVO>?) {
        // Reading value creates the adapter the first time any caller touches it.
        adapter.value.setNewInstance(data)
    }
}
