/*
 * Tests MediaNetAdSDK.init against a local ConfigServer: the config fetch URL, the kill-switch
 * event it triggers, and caching of the raw body in shared preferences. They also cover the
 * suspending init, every failed-fetch case, and starting from a cached config while a refresh runs
 * in the background. Each config that ConfigServer builds has the kill switch on, so a successful
 * init still ends in KillSwitchException.
 */
package net.almenex.adsdk

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import net.almenex.adsdk.base.MediaNetAdException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class InitTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The test reads the SDK's cached config from this preferences file under the key config_json.
     */
    private val prefs = context.getSharedPreferences("medianet_sdk_config", Context.MODE_PRIVATE)
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, and the
     * constructor points adsdk.baseUrl at it.
     */
    private val server = ConfigServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun initWithCallbackFetchesCachesAndStopsAtKillSwitch() {
        server.configBody = server.config("acct-1")
        assertTrue(initAndWait(context, "acct-1") is MediaNetAdException.KillSwitchException)

        // The first request must be the config fetch: the path ends in the account id, and dn
        // carries the app's package name.
        val configRequest = server.next().requestUrl!!
        assertEquals("/adservingview/supply/acct-1", configRequest.encodedPath)
        assertEquals(context.packageName, configRequest.queryParameter("dn"))
        // The kill-switch event comes next on /mob. Its where names the config step, and cid and
        // pid come from the config's pub block.
        val event = server.next().requestUrl!!
        assertEquals("/mob", event.encodedPath)
        assertEquals("kill_switch", event.queryParameter("evttyp"))
        assertEquals("AdSDKManager.applyConfig", event.queryParameter("where"))
        assertEquals("acct-1", event.queryParameter("cid"))
        assertEquals("pid-1", event.queryParameter("pid"))
        assertEquals(server.configBody, prefs.getString("config_json", null))
    }

    @Test
    fun suspendingInitThrowsWhatTheListenerWouldGet() {
        // init without a listener is called inside a coroutine here. It runs on Dispatchers.Main,
        // which means the main looper, so pumpUntil has to idle it until it is done. runCatching
        // turns a thrown failure into the return value, and success gives null.
        fun suspendingInit(accountId: String): Throwable? {
            val call = CoroutineScope(Dispatchers.Main).async {
                runCatching { MediaNetAdSDK.init(context, accountId) }.exceptionOrNull()
            }
            pumpUntil { call.isCompleted }
            return call.getCompleted()
        }
        server.configBody = server.config("acct-2")
        assertTrue(suspendingInit("acct-2") is MediaNetAdException.KillSwitchException)
        // The cache is cleared so that the 500 cannot be hidden by the config cached just before.
        prefs.edit().clear().commit()
        server.configStatus = 500
        assertTrue(suspendingInit("acct-2") is ConfigFetchException)
    }

    @Test
    fun failedFetchesEndInConfigFetchException() {
        val blankCid = server.config("")
        // Each case is status, body, and whether the body ends up cached. A 404 with a valid body,
        // a blank body and truncated JSON are not stored. A parseable config with an empty cid is
        // stored, yet init still fails.
        val cases = listOf(
            Triple(404, server.config("acct-3"), false),
            Triple(200, "  ", false),
            Triple(200, "{\"pub\":", false),
            Triple(200, blankCid, true),
        )
        for ((status, body, cached) in cases) {
            // Each case starts with an empty cache, so a body stored by an earlier case cannot
            // answer.
            prefs.edit().clear().commit()
            server.configStatus = status
            server.configBody = body
            assertTrue(body, initAndWait(context, "acct-3") is ConfigFetchException)
            assertEquals(body, if (cached) body else null, prefs.getString("config_json", null))
        }
        // With the server gone the fetch cannot connect, and that also ends in
        // ConfigFetchException.
        server.shutdown()
        prefs.edit().clear().commit()
        assertTrue(initAndWait(context, "acct-3") is ConfigFetchException)
    }

    @Test
    fun cachedConfigAppliesAtOnceAndRefreshesInBackground() {
        prefs.edit().putString("config_json", server.config("acct-4")).commit()
        val fresh = server.config("acct-4").replace("pid-1", "pid-2")
        server.configBody = fresh
        val gate = CountDownLatch(1)
        // While the latch is closed, the server's config answer waits, for up to 10 s.
        server.configGate = gate

        // The server holds the fetch, yet the cached config answers the listener.
        assertTrue(initAndWait(context, "acct-4") is MediaNetAdException.KillSwitchException)
        // The kill-switch event carries pid-1, so the cached config was applied while the fetch
        // was still held.
        assertEquals("pid-1", server.nextAt("/mob").queryParameter("pid"))
        gate.countDown()
        // Once the gate opens, the background refresh stores the pid-2 body in place of the cached
        // one.
        pumpUntil { prefs.getString("config_json", null) == fresh }
    }
}
