/*
 * Records the logged-in user in the "token" prefs, then looks up that user's face picture address
 * on a coroutine. It raises a flag once a lookup succeeds.
 */
package app.common.im.helper

import android.content.Context
import app.face.FaceRepository
import com.example.eallnetwork.client.base.BaseResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 人脸状态：登录后记下当前用户，并向人脸服务查询该用户的人像（是否已采集人脸），
 * 结果存在 prefs "token" 的 "face_url"，空表示未采集。
 */
object FaceStatusReporter {

    /**
     * The flag is process-wide; a failed or unfinished lookup leaves it false.
     */
    private var reported = false

    /** 本次登录是否已查到人脸状态 */
    @JvmStatic
    fun isReported(): Boolean = reported

    /** 登录成功后记下用户并查询其人脸状态 */
    @JvmStatic
    fun saveUserInfo(context: Context, userId: String?, userName: String?, headImage: String?) {
        context.getSharedPreferences("token", Context.MODE_PRIVATE).edit()
            .putString("fromId", userId)
            .putString("username", userName)
            .putString("head_image", headImage)
            .apply()
        reported = false
        report(context, userId)
    }

    /** 查询用户的人像地址并保存 */
    @JvmStatic
    fun report(context: Context, userId: String?) {
        // A null or empty id skips the lookup and leaves the flag as it was.
        if (userId.isNullOrEmpty()) return
        val prefs = context.applicationContext.getSharedPreferences("token", Context.MODE_PRIVATE)
        MainScope().launch {
            val result = FaceRepository().getFaceUrl(userId)
            if (result is BaseResult.Success) {
                // Null data or a null result is stored as an empty string.
                prefs.edit().putString("face_url", result.data?.result ?: "").apply()
                reported = true
            }
        }
    }
}
