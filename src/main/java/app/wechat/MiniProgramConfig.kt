package app.wechat

/**
 * The WeChat mini program that shared listings, houses and invitations open: its original id, a
 * placeholder like the app's other keys.
 */
object MiniProgramConfig {
    private const val ORIGINAL_ID = "MINI_PROGRAM_ID"

    @JvmStatic
    fun getUserName(): String = ORIGINAL_ID

    @JvmStatic
    fun originalId(): String = ORIGINAL_ID
}
