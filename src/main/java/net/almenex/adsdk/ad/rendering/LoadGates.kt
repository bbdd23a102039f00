/*
 * The gates that BannerView, InterstitialAdUnit and RewardedAdUnit pass before a load: the
 * config must be loaded and the kill switch off. A failure is logged and handed to
 * onFailed; the kill switch also sends its event with `where`.
 */
package net.almenex.adsdk.ad.rendering

import net.almenex.adsdk.MediaNetAdSDK
import net.almenex.adsdk.base.MediaNetAdException
import net.almenex.adsdk.prebid.mobile.LogUtil
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException

/**
 * Returns true when the load may go on. Throws IllegalStateException when MediaNetAdSDK.init has
 * not run.
 */
internal fun passesLoadGates(where: String, onFailed: (AdException) -> Unit): Boolean {
    val manager = MediaNetAdSDK.getManager()
    val failure = when {
        manager.config == null -> MediaNetAdException.ConfigFailureException()
        manager.killSwitchOn -> MediaNetAdException.KillSwitchException().also {
            MediaNetAdSDK.getEventManager().sendKillSwitchEvent(where)
        }
        else -> return true
    }
    LogUtil.error("Config Error", failure.message)
    onFailed(failure)
    return false
}
