/*
 * Runs once on a worker and publishes a user agent through a shared companion property. Readers
 * see a built value until `run` finishes, and after that they see the fetched one.
 */
package net.almenex.adsdk.internal

import android.content.Context
import android.webkit.WebSettings

import net.almenex.adsdk.prebid.mobile.LogUtil

/**
 * Resolves the WebView user agent, falling back to a built one when it is unavailable.
 */
internal class UserAgentFetcher(
    private val context: Context
) : Runnable {

    override fun run() {
        val userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            LogUtil.error("UserAgentFetcherTask", "Failed to get user agent: ${e.message}")
            null
        }

        // A blank value, or one that contains "UNAVAILABLE", is treated as missing and replaced
        // with the built string.
        val validUA = userAgent?.takeIf {
            it.isNotBlank() && !it.contains("UNAVAILABLE")
        } ?: UserAgentBuilder.buildUserAgent()

        FETCHED_USER_AGENT = validUA
    }

    companion object {
        /**
         * Volatile so that a value written by the runnable's thread is visible to readers on other
         * threads.
         */
        @Volatile
        var FETCHED_USER_AGENT: String = UserAgentBuilder.buildUserAgent()
            private set
    }
}
