/*
 * Drives the face screen in three modes, chosen by intent extras: collecting a face after login,
 * the lock that FaceLockManager.launchFaceLock starts, and the Me page's face check. The lock and
 * check tests build the screen from the intent the app itself started, read back with
 * AppHost.started, so the extras under test are the app's own. Success is the screen finishing,
 * with the "认证成功" tip shown where it is read. The collect test also needs a faceUrl stored on
 * account 101. The lock can be left by the collected face, by an enrolled fingerprint, or by a
 * password the backend accepts.
 */
package start

import android.Manifest
import android.app.KeyguardManager
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.TextView
import android.widget.EditText
import app.util2.FaceLockManager
import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.taizou.yfsaas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import test.media.meRow

/**
 * The face screen: collecting the account's face after login, the idle lock (when the lock time has passed the
 * face screen locks the app) that the face on file, a fingerprint or the account's password unlocks, and the Me page's
 * face check.
 */
@RunWith(RobolectricTestRunner::class)
class FaceTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Robolectric's application, the same instance that the shadows and system services below are
     * taken from.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the screen through create, start and resume, so its views exist and can be
     * clicked when this returns.
     */
    private fun faceScreen(extras: Intent) = Robolectric.buildActivity(FaceV4Activity::class.java, extras).setup().get()

    @Test
    fun collectedFaceUnlocksTheFaceLock() {
        AppHost.signIn()
        // Camera, location and storage permissions are granted before the collect screen is built,
        // so the take-picture path runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val collect = faceScreen(Intent().putExtra("userId", "101").putExtra("goMain", true).putExtra("collectFace", true))
        collect.findViewById<View>(R.id.btTakePic).performClick()
        AppHost.waitUntil("the collected face") { collect.isFinishing }
        AppHost.started(MainTabActivity::class.java)
        assertTrue(backend.server().store().find("accounts", "101")!!.has("faceUrl"))

        FaceLockManager.launchFaceLock(app)
        // The lock screen is built from the intent launchFaceLock started, and it checks against
        // the face collected just above.
        val lock = faceScreen(AppHost.started(FaceV4Activity::class.java))
        lock.findViewById<View>(R.id.btTakePic).performClick()
        AppHost.waitUntil("the unlock") { lock.isFinishing }
        assertEquals("认证成功", lock.findViewById<TextView>(R.id.tvFaceTips).text.toString())

        // The Me page's 人脸验证 checks the signed-in account's face the same way, then goes back.
        meRow("人脸验证").performClick()
        val check = faceScreen(AppHost.started(FaceV4Activity::class.java))
        check.findViewById<View>(R.id.btTakePic).performClick()
        AppHost.waitUntil("the face check") { check.isFinishing }
        assertEquals("认证成功", check.findViewById<TextView>(R.id.tvFaceTips).text.toString())
    }

    @Test
    fun fingerprintUnlocksTheFaceLock() {
        AppHost.signIn()
        FaceLockManager.launchFaceLock(app)
        val lock = faceScreen(AppHost.started(FaceV4Activity::class.java))
        // The keyguard is made secure and the fingerprint hardware and enrolment are set before
        // the tap. authenticationSucceeds then answers the request that the tap started.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setHasEnrolledFingerprints(true)
        lock.findViewById<View>(R.id.tvFingerprint).performClick()
        fingerprints.authenticationSucceeds()
        AppHost.waitUntil("the unlock") { lock.isFinishing }
    }

    @Test
    fun passwordUnlocksTheFaceLock() {
        AppHost.signIn()
        FaceLockManager.launchFaceLock(app)
        val intent = AppHost.started(FaceV4Activity::class.java)
        // The lock mode travels in the "Lock" extra of the started intent, and that extra must be
        // true here.
        assertTrue(intent.getBooleanExtra("Lock", false))
        val face = Robolectric.buildActivity(FaceV4Activity::class.java, intent).setup().get()
        // The lock is reported to the backend as a backstage record of type "4", and that report
        // is awaited before any password is tried.
        AppHost.waitUntil("the lock's report") {
            backend.server().store().table("backstage").any { it.get("type").asString == "4" }
        }

        face.findViewById<View>(R.id.tvPassword).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val password = dialog.findViewById<EditText>(R.id.etPassword)
        // The wrong password comes first, and the screen must stay open with its loading dialog
        // gone so that the same dialog can take a second attempt.
        password.setText("wrong-pass")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertTrue(!face.isFinishing)
        assertFalse(face.loadingDialog.isShowing) // the refused login leaves the screen usable

        // abc12345 is the password these tests sign in with, so this second confirm on the same
        // dialog unlocks and finishes the screen.
        password.setText("abc12345")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        AppHost.waitUntil("the unlock") { face.isFinishing }
    }
}
