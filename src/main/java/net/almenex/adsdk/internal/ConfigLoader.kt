/*
 * Loads the SDK configuration from the ad-serving client's supply endpoint, sending the app's
 * package name as the only query parameter. The request runs on the IO dispatcher, and a network
 * error, non-2xx status or blank body all collapse to null. A body that parses is written to
 * configCache as raw JSON, and the parsed config is returned unless its customer id is blank.
 */
package net.almenex.adsdk.internal

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.almenex.adsdk.prebid.mobile.LogUtil
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

internal class ConfigLoader(
    private val service: AdServingClient,
    val configCache: ConfigStore
) {

    /**
     * Fetches config from the supply endpoint, persists it to cache, and returns the
     * parsed [SdkConfig]. Returns null if the request fails (network error, non-2xx,
     * empty body), if the server returns a malformed body, or if the customer id is blank.
     */
    suspend fun loadConfig(path: String, context: Context): SdkConfig? {
        val params = mapOf("dn" to context.packageName)

        val body = withContext(Dispatchers.IO) {
            // Ensures exactly one slash before the fixed path, whether or not baseUrl already ends
            // with one.
            val base = if (service.baseUrl.endsWith("/")) service.baseUrl else "${service.baseUrl}/"
            val urlBuilder = "${base}adservingview/supply/$path".toHttpUrl().newBuilder()
            for ((key, value) in params) urlBuilder.addQueryParameter(key, value)
            val request = Request.Builder().url(urlBuilder.build()).get().build()
            try {
                // use closes the response on every exit, including the early returns from
                // withContext.
                service.client.newCall(request).execute().use { r ->
                    if (!r.isSuccessful) {
                        LogUtil.error("ConfigApi", "Config fetch failed: HTTP ${r.code}")
                        return@withContext null
                    }
                    // A null or whitespace-only body is treated the same as a failed request.
                    r.body?.string()?.takeIf { it.isNotBlank() }
                        ?: run {
                            LogUtil.error("ConfigApi", "Config fetch returned an empty body")
                            return@withContext null
                        }
                }
            } catch (e: Exception) {
                LogUtil.error("ConfigApi", "Config fetch error: ${e.message}")
                null
            }
        }

        if (body == null) {
            LogUtil.error("ConfigLoader", "config call failed")
            return null
        }

        // Parse eagerly so a malformed server response is detected while we still hold
        // the raw body — keeps the cache from ever containing a bad payload.
        val config = try {
            BidConfigParser.parseConfig(JSONObject(body))
        } catch (e: Exception) {
            LogUtil.error("ConfigLoader", "Server returned malformed config: ${e.message}")
            return null
        }

        LogUtil.debug("ConfigLoader", "config fetch from server is successful")
        // Saving happens before the customer id check, so a config with a blank id is still cached
        // while the caller receives null.
        configCache.saveConfigJson(body)

        // A config with a blank customer id is treated as unavailable.
        return if (config.customerId.isBlank()) null else config
    }
}
