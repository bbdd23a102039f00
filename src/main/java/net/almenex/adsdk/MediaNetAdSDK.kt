/*
 * Wires the SDK together on init: it installs the Prebid log adapter, builds the config loader,
 * event manager and AdSdkManager, and stores that manager in a volatile singleton field that the
 * rest of the SDK reaches through getManager. Startup tasks run on the IO dispatcher while the
 * manager initialises. The manager's deferred result is awaited in a main-dispatcher coroutine
 * that passes success or failure to the listener. The suspending init wraps the callback form with
 * an SdkInitCallback built on the continuation. Any SDK call that reaches getManager before init
 * throws IllegalStateException.
 */
package net.almenex.adsdk

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.almenex.adsdk.base.listeners.SdkInitListener
import net.almenex.adsdk.internal.AdSdkManager
import net.almenex.adsdk.internal.AdServingClient
import net.almenex.adsdk.internal.ConfigLoader
import net.almenex.adsdk.internal.ConfigStore
import net.almenex.adsdk.internal.EventManager
import net.almenex.adsdk.internal.EventRequestBuilder
import net.almenex.adsdk.internal.SdkInitCallback
import net.almenex.adsdk.internal.PrebidLogAdapter
import net.almenex.adsdk.internal.runStartupTasks
import net.almenex.adsdk.prebid.mobile.LogUtil

/**
 * Public entry point of the ad SDK.
 *
 * Call [init] once before loading any ad. Readiness is reported through the optional
 * [SdkInitListener].
 */

object MediaNetAdSDK {

    @JvmField
    val VERSION: String = "1.0.2"

    /**
     * Written by init and read by getManager from other threads; Volatile makes the latest
     * assignment visible, and each init call replaces it.
     */
    @Volatile
    private var _manager: AdSdkManager? = null

    /**
     * Initialises the SDK.
     *
     * @param applicationContext Application-scoped context.
     * @param accountId Publisher's account ID.
     * @param sdkInitListener Optional success / failure callbacks.
     */
    @JvmOverloads
    @JvmStatic

    fun init(

        applicationContext: Context,

        accountId: String,

        sdkInitListener: SdkInitListener? = null,

    ) {

        LogUtil.setLogger(PrebidLogAdapter())

        // SupervisorJob keeps a failure in one child, such as the startup tasks, from cancelling
        // the coroutine that reports the init result.
        val applicationScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        applicationScope.launch(Dispatchers.IO) {

            runStartupTasks(applicationContext)

        }

        val adServingClient = AdServingClient()

        val configLoader = ConfigLoader(adServingClient, ConfigStore(applicationContext))

        val requestBuilder = EventRequestBuilder()

        val eventManager = EventManager(requestBuilder)

        val manager = AdSdkManager(configLoader, eventManager, applicationScope)

        // Set before initialize runs, so getManager succeeds while config is still loading;
        // callers such as BannerView.loadAd check manager.config themselves.
        _manager = manager

        manager.configKey = accountId

        LogUtil.setLogLevel(Log.INFO)

        val initDeferred = manager.initialize(applicationContext)

        // Reports the initialisation result to the listener once it is available.
        applicationScope.launch {

            // Inherits Dispatchers.Main from the scope, so listener callbacks run on the main
            // thread.
            runCatching { initDeferred.await() }

                .onSuccess { sdkInitListener?.onInitializationComplete() }

                .onFailure { sdkInitListener?.onInitializationFailed(it) }

        }
    }

    internal fun getManager(): AdSdkManager = _manager ?: throw IllegalStateException("MediaNetAdSDK.init() has not been called")

    internal fun getEventManager(): EventManager = getManager().eventManager

    /**
     * Suspending form of [init]; resumes once the SDK reports the result of initialisation.
     *
     * @param applicationContext Application-scoped context.
     * @param accountId Publisher's account ID.
     */
    suspend fun init(applicationContext: Context, accountId: String) {
        suspendCancellableCoroutine<Unit> { cont ->
            init(applicationContext, accountId, SdkInitCallback(cont))
        }
    }
}
