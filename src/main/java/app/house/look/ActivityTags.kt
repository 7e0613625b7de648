package app.house.look

/**
 * 标签常量定义
 */
object ActivityTags {
    // 欢迎页相关
    private const val WELCOME_ACTIVITY = "WelcomeV2Activity"
}
