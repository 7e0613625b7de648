/*
 * Callback that stores the uploaded file name and a duration label in whole seconds into shared
 * Ref holders.
 */
package app.util2

import kotlin.jvm.internal.Ref

class UploadDurationUpdater(
    private val ossName: Ref.ObjectRef<String>,
    private val duration: Ref.ObjectRef<String>
) : (String, Int) -> Unit {
    override fun invoke(fileName: String, ttsDurationMs: Int) {
        // ✅ 更新状态变量（注意：这里修改的是 Ref.ObjectRef 的内容）
        ossName.element = fileName
        // Integer division truncates, so 2500 ms becomes "2秒".
        duration.element = "${ttsDurationMs / 1000}秒"
    }
}
