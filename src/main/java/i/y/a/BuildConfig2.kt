package i.y.a

import app.wechat.MiniProgramConfig

/** The build's settings that ActionHandler reads: the WeChat mini program that shared houses open. */
object BuildConfig2 {
    @JvmStatic
    fun getMiniProgramUserName(): String = MiniProgramConfig.getUserName()
}
