/*
 * Wraps the platform FingerprintManager behind one process-wide instance. checkFingerprint tests
 * for blockers in a fixed order, and authenticate runs only when it returns 0. Each call cancels
 * any scan still running before it starts its own, and results go to whatever callback is set when
 * they arrive. stopListening cancels the current scan.
 */
package core.mse.app.util

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal

/**
 * 指纹识别：检查设备是否可用指纹，验证并把结果交给 [Callback]。
 */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
class FingerprintHelper private constructor(context: Context) {

    interface Callback {
        fun success()
        fun fail()
        fun onError(message: String?)
        fun onHelp(message: String?)
        fun cancel()
    }

    /**
     * The application context is kept so that the shared instance holds no activity.
     */
    private val context: Context = context.applicationContext ?: context
    private var callback: Callback? = null
    /**
     * Non-null while a scan runs; it also tells the error handler whether an error belongs to the
     * current scan.
     */
    private var cancellationSignal: CancellationSignal? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * 0 可用，1 未录入指纹，2 未设置锁屏，3 无指纹硬件，4 系统版本过低
     */
    fun checkFingerprint(): Int {
        // Checks run in order and the first blocker wins: a device without a secure lock screen
        // reports 2 even if no fingerprints are enrolled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 4
        val manager = context.getSystemService(FingerprintManager::class.java) ?: return 3
        if (!manager.isHardwareDetected) return 3
        val keyguard = context.getSystemService(KeyguardManager::class.java)
        if (keyguard == null || !keyguard.isKeyguardSecure) return 2
        if (!manager.hasEnrolledFingerprints()) return 1
        return 0
    }

    fun authenticate() {
        if (checkFingerprint() != 0) return
        val manager = context.getSystemService(FingerprintManager::class.java) ?: return
        // Any earlier scan is cancelled first; the signal check in onAuthenticationError tells its
        // cancel error apart from errors of this scan.
        stopListening()
        val signal = CancellationSignal()
        cancellationSignal = signal
        manager.authenticate(null, signal, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                cancellationSignal = null
                callback?.success()
            }

            override fun onAuthenticationFailed() {
                callback?.fail()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                // An error from this scan clears the field, and an error from an older scan is
                // dropped while a newer one runs. When no scan is running (the field is null), the
                // error is still passed on.
                if (cancellationSignal === signal) cancellationSignal = null
                else if (cancellationSignal != null) return
                // A cancelled scan, including one ended by stopListening, reaches cancel rather
                // than onError.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback?.cancel()
                } else {
                    callback?.onError(errString?.toString())
                }
            }

            override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
                callback?.onHelp(helpString?.toString())
            }
        }, null)
    }

    fun stopListening() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: FingerprintHelper? = null

        @JvmStatic
        fun getInstance(context: Context): FingerprintHelper =
            instance ?: FingerprintHelper(context).also { instance = it }
    }
}
