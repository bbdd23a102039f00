/*
 * Fires analytics events as HTTP GET requests, with each event's params appended to its base URL
 * as query parameters. A send happens only after client has been set, and each event must pass a
 * random sampling gate keyed by its type through samplingRates. The request then runs in a
 * coroutine on the IO dispatcher, retrying up to three times with growing pauses until it gets a
 * 2xx or 4xx.
 */
package net.almenex.adsdk.internal

import android.net.Uri
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.almenex.adsdk.prebid.mobile.LogUtil
import okhttp3.Request

object Analytics {

    /**
     * Maps an event type to a sampling divisor; a type with no entry counts as 0 and is never
     * sent.
     */
    internal var samplingRates: Map<String, Int> = emptyMap()

    /**
     * The SupervisorJob keeps one failed send from cancelling the scope or the other sends in
     * flight.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    internal var client: HttpClientHolder? = null

    @JvmStatic
    fun sendEvent(event: Event) {
        // Reading the field once means the launched coroutine keeps using this holder even if
        // client changes later.
        val okHttpClient = client
        if (okHttpClient == null) {
            LogUtil.debug("AnalyticsSDK", "Analytics SDK not initialised, dropping event: ${event.name}")
            return
        }

        val lper = samplingRates[event.type] ?: 0

        // A non-positive rate drops every event without networking
        if (lper <= 0) return

        // lper=1 always fires (nextInt(1) is always 0); lper=N fires ~1/N of the time
        val roll = Random.nextInt(lper)
        if (roll != 0) {
            LogUtil.debug("SamplingGate", "Sampled out (lper=$lper, roll=$roll)")
            return
        }

        val finalUrl = Uri.parse(event.baseUrl)
            .buildUpon()
            .apply { event.params.forEach { (k, v) -> appendQueryParameter(k, v) } }
            .toString()

        scope.launch {
            withContext(Dispatchers.IO) {
                val maxAttempts = 3
                // A 2xx or 4xx returns from withContext and ends the loop; any other status or a
                // thrown exception moves on to the next attempt.
                repeat(maxAttempts) { attempt ->
                    try {
                        val request = Request.Builder().url(finalUrl).get().build()
                        val response = okHttpClient.client.newCall(request).execute()
                        val code = response.code
                        response.close()
                        when {
                            code in 200..299 -> {
                                LogUtil.debug("AnalyticsEventService", "Event sent: $finalUrl → $code")
                                return@withContext
                            }
                            code in 400..499 -> {
                                LogUtil.error("AnalyticsEventService", "Client error $code, dropping: $finalUrl")
                                return@withContext
                            }
                            else -> {
                                LogUtil.error("AnalyticsEventService", "Server error $code for: $finalUrl")
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.error("AnalyticsEventService", "Network error for $finalUrl: ${e.message}")
                    }
                    // Pauses 500 ms after the first failure and 1000 ms after the second; no pause
                    // follows the last attempt.
                    if (attempt < maxAttempts - 1) delay(500L * (attempt + 1))
                }
                LogUtil.error("AnalyticsEventService", "Giving up after $maxAttempts attempts: $finalUrl")
            }
        }
    }
}
