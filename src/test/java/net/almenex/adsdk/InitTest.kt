package net.almenex.adsdk

import android.content.Context
import android.os.Looper
import net.almenex.adsdk.base.MediaNetAdException
import net.almenex.adsdk.base.listeners.SdkInitListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = ConfigServer()

    @After
    fun tearDown() = server.shutdown()

    private class Recorder : SdkInitListener {
        var failure: Throwable? = null
        var onMainThread = false
        override fun onInitializationComplete() = throw AssertionError("the kill switch is on")
        override fun onInitializationFailed(exception: Throwable) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
            failure = exception
        }
    }

    @Test
    fun initWithCallbackFetchesCachesAndStopsAtKillSwitch() {
        server.configBody = server.config("acct-1")
        val listener = Recorder()
        MediaNetAdSDK.init(context, "acct-1", listener)

        val configRequest = server.next()
        assertEquals("/adservingview/supply/acct-1", configRequest.requestUrl!!.encodedPath)
        assertEquals(context.packageName, configRequest.requestUrl!!.queryParameter("dn"))
        val event = server.next().requestUrl!!
        assertEquals("/mob", event.encodedPath)
        assertEquals("kill_switch", event.queryParameter("evttyp"))
        assertEquals("AdSDKManager.applyConfig", event.queryParameter("where"))
        assertEquals("acct-1", event.queryParameter("cid"))
        pumpUntil { listener.failure != null }
        assertTrue(listener.failure is MediaNetAdException.KillSwitchException)
        assertTrue(listener.onMainThread)
        assertEquals(
            server.configBody,
            context.getSharedPreferences("medianet_sdk_config", Context.MODE_PRIVATE).getString("config_json", null),
        )
    }
}
