/*
 * Groups page-name constants, storage keys and face-recognition file names with process-wide
 * mutable fields for the current parameter, token, page, dialog and refresh or showing flags in
 * one Kotlin singleton. Every field lives as long as the process and is shared by all callers, so
 * each read sees whatever the last writer stored.
 */
package app.flutter.bridge

import android.app.Dialog
import java.io.File

object BridgeState {
    // 主页面
    const val mainPage: String = "main"

    // 积分表单
    const val integralFormPage: String = "integralForm"

    // 添加日程
    const val addRemindPage: String = "addRemind"

    // 日程详情
    const val remindDetailsPage: String = "remindDetails"

    // 协同详情
    const val collaborateDetailsPage: String = "collaborateDetails"

    // 协同邀请
    const val cooperationInvitePage: String = "cooperationInvite"

    const val hexId: String = "YOUR_APP_KEY"

    // 人脸识别文件名
    const val faceZipName: String = "face_recognizer.zip"

    // 人脸识别测试文件名
    const val faceTestZipName: String = "face_recognizer_test.zip"

    // token信息
    const val tokenKey: String = "token"

    const val paramKey: String = "param"

    // 入口点key
    const val entrypointKey: String = "entrypoint"

    private var lastCheckTime: Long = -1L

    private var cacheFile: File? = null

    private var downloadFile: File? = null

    /**
     * Holds at most one dialog reference at a time; a stored Dialog keeps its Context reachable
     * until the field is set back to null.
     */
    var loadingDialog: Dialog? = null

    var paramValue: String = ""

    var tokenValue: String = ""

    var pageName: String = ""

    var pageIndex: Int = 0

    var isRefreshing: Boolean = false

    var isShowing: Boolean = false
}
