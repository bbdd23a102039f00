/*
 * Receives the outcome of MediaNetAdSDK.init: completion, or the exception that stopped it.
 */
package net.almenex.adsdk.base.listeners

interface SdkInitListener {
    fun onInitializationComplete()

    fun onInitializationFailed(exception: Throwable)
}
