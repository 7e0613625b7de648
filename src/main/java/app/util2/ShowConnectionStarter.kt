package app.util2

import android.content.Context
import vrsdk.show.VrShowSession

/**
 * 带上下文的连接启动器，封装连接所需的 key 和 context
 *
 * @param key 传给 VR SDK 连接的 key
 * @property context 调用连接的上下文
 */
class ShowConnectionStarter(private val key: String, private val context: Context) {
    fun connectVrShow(token: String) {
        VrShowSession.connect(key, token, VrShowConnectionListener(context))
    }
}
