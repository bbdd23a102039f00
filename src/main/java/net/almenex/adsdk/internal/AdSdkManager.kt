/*
 * Starts the SDK. It loads a configuration, applies it to the Prebid and analytics globals, then
 * initializes Prebid, and reports the outcome through a deferred. A cached configuration is used
 * first when one exists, with a background fetch for the next session; otherwise the network fetch
 * is awaited. The deferred fails on a fetch failure, an active kill switch or a Prebid init
 * failure, and succeeds only when Prebid reports success or a server warning.
 */
package net.almenex.adsdk.internal

import android.content.Context

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.almenex.adsdk.ConfigFetchException
import net.almenex.adsdk.MediaNetAdSDK
import net.almenex.adsdk.PrebidInitException
import net.almenex.adsdk.base.MediaNetAdException
import net.almenex.adsdk.prebid.mobile.LogUtil
import net.almenex.adsdk.prebid.mobile.OpenRtbMerger
import net.almenex.adsdk.prebid.mobile.PrebidMobile
import net.almenex.adsdk.prebid.mobile.TargetingParams
import net.almenex.adsdk.prebid.mobile.api.data.InitializationStatus
import net.almenex.adsdk.prebid.mobile.rendering.listeners.SdkInitializationListener

import org.json.JSONException
import org.json.JSONObject

internal class AdSdkManager(
    private val fetcher: ConfigLoader,
    val eventManager: EventManager,
    private val scope: CoroutineScope,
) {
    var killSwitchOn = false
    /**
     * Passed as-is to both `loadConfig` calls, so it must be set before the launched coroutine
     * reads it.
     */
    var configKey = ""
    /**
     * Stays null until `applyConfig` runs, and stays null if the fetch fails.
     */
    var config: SdkConfig? = null

    /**
     * Returns at once. The deferred is completed later, from the coroutine or from the Prebid
     * callback.
     */
    fun initialize(context: Context): CompletableDeferred<Unit> {
        val deferred = CompletableDeferred<Unit>()
        // Captures the deferred so that Prebid's asynchronous status callback can complete it.
        val sdkListener = SdkInitializationListener { status ->
            onPrebidInit(deferred, status)
        }

        scope.launch {
            // Retrieve cached JSON
            val cachedJson: String? = fetcher.configCache.prefs.getString(ConfigStore.KEY_CONFIG_JSON, null)
            // Parse errors become null, and a blank `customerId` also discards the cache, so both
            // cases fall through to the network path.
            val cachedConfig = cachedJson?.let {
                try {
                    BidConfigParser.parseConfig(JSONObject(it))
                } catch (e: Exception) {
                    LogUtil.error("ConfigCache", "Failed to parse cached config: ${e.message}")
                    null
                }
            }?.takeIf { it.customerId.isNotBlank() }

            if (cachedConfig != null) {
                LogUtil.debug("AdSDKManager", "using cached EMS config; refreshing in background for next session")
                applyConfig(this@AdSdkManager, context, cachedConfig, deferred, sdkListener)
                // Fire-and-forget refresh so the NEXT session has fresh data; this session keeps what's loaded.
                launch { fetcher.loadConfig(configKey, context) }
            } else {
                LogUtil.debug("AdSDKManager", "no cached EMS config; awaiting network fetch")
                // Suspends until the fetch ends. A null result fails the deferred and Prebid is
                // never initialized.
                val fetched = fetcher.loadConfig(configKey, context)
                if (fetched == null) {
                    deferred.completeExceptionally(ConfigFetchException("Failed to fetch initial EMS config"))
                } else {
                    applyConfig(this@AdSdkManager, context, fetched, deferred, sdkListener)
                }
            }
        }
        return deferred
    }

    companion object {
        private fun onPrebidInit(
            deferred: CompletableDeferred<Unit>,
            status: InitializationStatus,
        ) {
            val desc = status.description ?: ""
            LogUtil.debug("AdSDKManager", "Prebid init: $status — $desc")
            // A server status warning counts as success, and only FAILED rejects the deferred.
            when (status) {
                InitializationStatus.SUCCEEDED,
                InitializationStatus.SERVER_STATUS_WARNING,
                -> deferred.complete(Unit)

                InitializationStatus.FAILED,
                -> deferred.completeExceptionally(PrebidInitException(status.description ?: ""))
            }
        }

        private fun applyConfig(
            manager: AdSdkManager,
            context: Context,
            cfg: SdkConfig,
            deferred: CompletableDeferred<Unit>,
            sdkListener: SdkInitializationListener,
        ) {
            // Stored before the kill-switch check, so the configuration is visible even when the
            // SDK ends up disabled.
            manager.config = cfg
            manager.eventManager.requestBuilder.config = cfg

            val client = HttpClientHolder()
            // Analytics is configured before the kill-switch return, so these rates are in place
            // even when the SDK is disabled.
            val rates = mapOf(
                "PE" to cfg.projectEventSamplingRate,
                "AP" to cfg.opportunityEventSamplingRate,
                "EN" to cfg.mobEventSamplingRate,
            )
            Analytics.client = client
            Analytics.samplingRates = rates
            LogUtil.debug("AnalyticsSDK", "Analytics SDK initialised with sampling from EMS: $rates")

            manager.killSwitchOn = cfg.killSwitch
            // On kill switch the method returns before the ORTB changes and `initializeSdk`, so
            // `sdkListener` never fires and this rejection is the only completion.
            if (manager.killSwitchOn) {
                LogUtil.debug("AdSDKManager", "config kill switch is on so disabling SDK functionality")
                manager.eventManager.sendKillSwitchEvent("AdSDKManager.applyConfig")
                deferred.completeExceptionally(MediaNetAdException.KillSwitchException())
                return
            }

            val timeout = cfg.auctionTimeOutMillis
            // Only a positive timeout is merged. For example, 1500 merges {"tmax":1500} into the
            // current global ORTB. An unparsable current value is dropped and an empty object is
            // used instead.
            if (timeout > 0) {
                val current = TargetingParams.getGlobalOrtbConfig()
                val base = if (current != null && current.isNotBlank()) {
                    try {
                        JSONObject(current)
                    } catch (e: JSONException) {
                        JSONObject()
                    }
                } else {
                    JSONObject()
                }
                TargetingParams.setGlobalOrtbConfig(
                    OpenRtbMerger.globalMerge(base, "{\"tmax\":$timeout}").toString()
                )
            }

            val sdkVersion = MediaNetAdSDK.VERSION
            if (sdkVersion.isNotBlank()) {
                // The global ORTB is read again so that the `tmax` merged just above is kept
                // alongside `sdkver`.
                val current = TargetingParams.getGlobalOrtbConfig()
                val base = if (current != null && current.isNotBlank()) {
                    try {
                        JSONObject(current)
                    } catch (e: JSONException) {
                        JSONObject()
                    }
                } else {
                    JSONObject()
                }
                TargetingParams.setGlobalOrtbConfig(
                    OpenRtbMerger.globalMerge(
                        base,
                        "{\"app\":{\"ext\":{\"mnet\":{\"sdkver\":\"$sdkVersion\"}}}}"
                    ).toString()
                )
            }

            PrebidMobile.setPrebidServerAccountId(cfg.customerId)
            PrebidMobile.setTimeoutMillis(cfg.auctionTimeOutMillis.toInt())
            // Runs last, after every global setting is in place. Its listener decides how the
            // deferred completes.
            PrebidMobile.initializeSdk(context, cfg.bidRequestUrl, sdkListener)
        }
    }
}
