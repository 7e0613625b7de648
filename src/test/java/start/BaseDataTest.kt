/*
 * Signs in, then waits until the cache holds the community, config and department versions that
 * the backend's versions table reports. The cache file is named from the stored "baseuriA" address
 * run through BaseUriUtil.encodeToUnicode, so the test reads the preferences the app writes. Only
 * the community version is then bumped and a refreshAction broadcast sent. The department data
 * under "userinfo" must come back unchanged.
 */
package start

import android.content.Context
import android.content.Intent
import app.util2.BaseUriUtil
import backend.BackendRule
import com.dalmevio.mse.activity.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The base data (communities, settings, departments) is cached by version from the workbench's answer. */
@RunWith(RobolectricTestRunner::class)
class BaseDataTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun aNewVersionFetchesItsDataAgain() {
        AppHost.withoutSdkSandbox()
        lateinit var main: MainTabActivity
        // main is assigned inside the block given to signIn, and the broadcast below needs it;
        // lateinit throws if it is read before that.
        AppHost.signIn() { main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get() }
        val app = RuntimeEnvironment.getApplication()
        val base = app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("baseuriA", "")
        val cache = app.getSharedPreferences(BaseUriUtil.encodeToUnicode(base), Context.MODE_PRIVATE)
        // A lambda, so each poll reads the cache afresh; its order (community, config, department)
        // matches the expected lists.
        val versions = { listOf("community", "config", "department").map { cache.getString(it, null) } }
        AppHost.waitUntil("the base data") { versions() == listOf("c1", "p1", "d1") }
        assertTrue(cache.getString("district", "")!!.contains("relevance_region"))
        val departments = cache.getString("userinfo", "")
        assertTrue(departments!!.isNotEmpty())

        // Only the first versions row's community goes from c1 to c2; config p1 and department d1
        // stay as they were.
        backend.server().store().table("versions")[0].addProperty("community", "c2")
        main.sendBroadcast(Intent("refreshAction"))
        AppHost.waitUntil("the new communities") { versions() == listOf("c2", "p1", "d1") }
        assertEquals(departments, cache.getString("userinfo", ""))
    }
}
