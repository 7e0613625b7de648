package app.util2

import android.app.AlertDialog
import app.file.JsonUtils
import app.util.ToastUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.vo.DurationRecordResponse

/**
 * The "durationRecord" server action: loads the duration records of one follow-up document (of a
 * house for 出售/出租, else of a client) and lists who spent how long on it, with the department and
 * the time.
 */
class DurationRecordDialog(
    private val activity: BaseActivity,
    private val documentId: String?,
    private val type: String?,
    private val houseId: String?,
    private val clientId: String?
) {

    fun start() {
        activity.loadingDialog?.show()
        activity.postToUrl("/data/durationRecord", mapOf(
            "document_id" to documentId,
            "type" to type,
            "house_id" to houseId,
            "client_id" to clientId
        ), { show(it) }, { activity.loadingDialog?.dismiss() })
    }

    private fun show(json: String) {
        activity.loadingDialog?.dismiss()
        val response = JsonUtils.fromJson(json, DurationRecordResponse::class.java)
        if (response == null || response.statusCode != 1000) {
            ToastUtils.show(activity, response?.message ?: "加载失败")
            return
        }
        val rows = response.result.list.map { "${it.username}（${it.deptName}） ${it.duration}秒  ${it.createTime}" }
        val builder = AlertDialog.Builder(activity).setTitle("时长记录").setPositiveButton(android.R.string.ok, null)
        if (rows.isEmpty()) builder.setMessage("暂无记录") else builder.setItems(rows.toTypedArray(), null)
        builder.show()
    }
}
