/*
 * Checks the signPeopleContract bridge call of SingleFlutterActivity. For a certified agent it
 * stores the contracts in the backend and starts WebViewActivity on the signing page. For an agent
 * whose realName flag is 0 it shows a toast, starts nothing and stores nothing. signFromThePage is
 * the path both tests share: sign in, build the page with the returned token, then deliver the
 * call on the "multiple-flutters" channel.
 */
package test.tasks

import android.content.Intent
import app.model.WebViewData
import backend.BackendRule
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import start.AppHost

/** The agent signs an electronic contract from a Flutter page (bridge call signPeopleContract). */
@RunWith(RobolectricTestRunner::class)
class ContractSignTest {
    @get:Rule
    val backend = BackendRule()

    private fun signFromThePage(): SingleFlutterActivity {
        val token = AppHost.signIn()
        val page = Robolectric.buildActivity(SingleFlutterActivity::class.java, Intent().putExtra("token", token)).setup().get()
        // The Result ignores any success value and turns notImplemented into a failure, so a
        // missing handler cannot pass unnoticed.
        page.bridge.engine.dartExecutor.binaryMessenger.handleMessageFromDart("multiple-flutters",
            MethodCall("signPeopleContract", null), object : MethodChannel.Result {
                override fun success(result: Any?) {}
                override fun notImplemented() = error("signPeopleContract is not implemented")
            })
        return page
    }

    @Test
    fun theContractsAreCreatedAndTheSigningPageOpens() {
        val page = signFromThePage()
        // peekNextStartedActivity leaves the intent queued, so AppHost.started can still read it
        // after the wait.
        AppHost.waitUntil("the signing page") { shadowOf(page.application).peekNextStartedActivity() != null }
        val web = AppHost.started(WebViewActivity::class.java).getSerializableExtra(WebViewActivity.EXTRA_WEB_VIEW_DATA) as WebViewData
        assertEquals(backend.server().address() + "/sign/people/101", web.url)
        assertEquals("合同签署", web.title)
        // one contract of each type, for the agent's real-name record
        val contracts = backend.server().store().table("peopleContracts")
        // Comparing whole lists checks both the contract types and their order.
        assertEquals(listOf("劳动合同", "保密协议"), contracts.map { it.get("contractType").asString })
        assertEquals("501", contracts[0].get("basicId").asString)
        assertEquals("王芳", contracts[0].get("name").asString)
    }

    @Test
    fun anAgentWithoutRealNameIsSentToCertifyFirst() {
        // The flag is changed before the call so the bridge sees an uncertified agent; single()
        // fails unless the table holds exactly one row.
        backend.server().store().table("realNames").single().addProperty("realName", 0)
        val page = signFromThePage()
        AppHost.waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请先完成实名认证" }
        assertNull(shadowOf(page.application).peekNextStartedActivity())
        assertEquals(0, backend.server().store().table("peopleContracts").size)
    }
}
