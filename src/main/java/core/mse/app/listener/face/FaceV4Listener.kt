/*
 * A callback pair for a login attempt: one method for the finished result, one for an error with
 * message, code and data.
 */
package core.mse.app.listener.face

/**
 * 人脸/指纹/密码登录的结果
 */
interface FaceV4Listener {

    fun onLoginFinished(loginResultEntity: Any?)

    fun onLoginError(message: String?, code: Int, data: String?)
}
