/*
 * Sends the token saved in private preferences to getTakeLookToken and hands the returned token to
 * callback. On error it only shows a toast, and callback is not called.
 */
package app.util2

import android.content.Context
import app.talvono.api.TalvoNoRepository
import com.example.eallnetwork.client.base.BaseResult
import app.util.showToast

suspend fun takeLookTokenCoroutine(
    context: Context,
    callback: (String) -> Unit,
    service: Lazy<TalvoNoRepository>
) {
    // 获取 Token
    val token = context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "")!!
    val map = mapOf("token" to token)

    when (val result = service.value.getTakeLookToken(map)) {
        is BaseResult.Success -> {
            // 提取 token 并回调
            val code = result.data?.token ?: ""
            // This is "" when data or its token is null.
            callback(code)
        }

        is BaseResult.Error -> {
            // 错误处理
            result.exception?.errMsg?.let { msg ->
                context.showToast(msg)
            }
        }
    }
}
