/*
 * Work that MediaNetAdSDK.init starts off the main thread: resolving the device user agent that
 * every SDK request carries.
 */
package net.almenex.adsdk.internal

import android.content.Context

internal fun runStartupTasks(context: Context) {
    UserAgentFetcher(context).run()
}
