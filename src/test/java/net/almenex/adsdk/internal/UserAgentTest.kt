/*
 * Checks that running the startup task sets the user agent sent by clients built with
 * deviceUserAgent: the WebView default when it has text, and the agent from UserAgentBuilder when
 * that default is blank.
 */
package net.almenex.adsdk.internal

import net.almenex.adsdk.ConfigServer
import net.almenex.adsdk.network.deviceUserAgent
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowWebSettings

@RunWith(RobolectricTestRunner::class)
class UserAgentTest {
    private val server = ConfigServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Makes one request through a new client and reads back the header the server received; the
     * server answers any non-config path with 200.
     */
    private fun agentSent(): String? {
        val client = OkHttpClient.Builder().deviceUserAgent().build()
        client.newCall(Request.Builder().url(server.server.url("/ua")).build()).execute().close()
        return server.next().getHeader("User-Agent")
    }

    @Test
    fun startupTaskPublishesWebViewAgentOrBuiltOneForDeviceClients() {
        ShadowWebSettings.setDefaultUserAgent("WebViewAgent/1.0")
        runStartupTasks(RuntimeEnvironment.getApplication())
        assertEquals("WebViewAgent/1.0", agentSent())

        // A single space counts as blank here, so the check expects the built agent instead.
        ShadowWebSettings.setDefaultUserAgent(" ")
        runStartupTasks(RuntimeEnvironment.getApplication())
        assertEquals(UserAgentBuilder.buildUserAgent(), agentSent())
    }
}
