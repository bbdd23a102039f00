/*
 * Tests Analytics.sendEvent with a fresh client and fixed sampling rates, keyed by event type
 * code. Only a rate of 1 sends, and the event's params become query parameters. A response of 5xx
 * is retried, up to three requests in all, while 2xx and 4xx end after one.
 */
package net.almenex.adsdk.internal

import net.almenex.adsdk.ConfigServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val server = ConfigServer()

    @Before
    fun setUp() {
        // PE has rate 1 and AP has rate 0. EN has no entry at all, so it covers the missing-key
        // case.
        Analytics.client = HttpClientHolder()
        Analytics.samplingRates = mapOf("PE" to 1, "AP" to 0)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The value "v w" holds a space, so the check also covers how params are encoded into the
     * query.
     */
    private fun send(path: String, type: String) =
        Analytics.sendEvent(Event("e", server.server.url(path).toString(), mapOf("k" to "v w"), type))

    @Test
    fun onlyARateOfOneSendsWithParamsAsQuery() {
        send("/never-0", "AP")
        send("/never-missing", "EN")
        send("/always", "PE")
        val request = server.next().requestUrl!!
        assertEquals("/always", request.encodedPath)
        assertEquals("v w", request.queryParameter("k"))
        // The pause gives the AP and EN events time to arrive had they been sent; only one request
        // may be counted.
        Thread.sleep(300)
        assertEquals(1, server.server.requestCount)
    }

    @Test
    fun serverErrorsAreRetriedThreeTimesAndTwoOrFourHundredsEndIt() {
        // Each path is answered with its own number as the status, so /503 gets 503.
        server.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setResponseCode(request.requestUrl!!.encodedPath.substring(1).toInt())
        }
        send("/503", "PE")
        send("/404", "PE")
        send("/204", "PE")
        // Five requests in all: three for /503 and one each for /404 and /204. The sends run
        // concurrently, so the paths are sorted before the comparison.
        val paths = List(5) { server.next().requestUrl!!.encodedPath }
        // A fourth 503 attempt would come 1.5 s after the third.
        Thread.sleep(2000)
        assertEquals(5, server.server.requestCount)
        assertEquals(listOf("/204", "/404", "/503", "/503", "/503"), paths.sorted())
    }
}
