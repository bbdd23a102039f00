/*
 * Extends the Prebid interstitial ad unit so that each load is gated on SDK state and tagged for
 * analytics. loadAd refuses to run before config is loaded or while the kill switch is on, and
 * reports that failure straight to the publisher listener; otherwise it draws a fresh transaction
 * id and delegates to the base load. The listener setter keeps the publisher listener and installs
 * an InterstitialAdUnitListenerAdapter on the base, which forwards every callback and reports the
 * ad-loaded event with the ids below.
 */
package net.almenex.adsdk.ad.rendering

import android.content.Context
import java.util.UUID
import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.internal.InterstitialAdUnitListenerAdapter
import net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit as PrebidInterstitialAdUnit
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler

/**
 * An interstitial ad unit built on the Prebid interstitial ad unit.
 */
class InterstitialAdUnit(
    context: Context,
    @JvmField internal val configId: String,
    eventHandler: InterstitialEventHandler,
) : PrebidInterstitialAdUnit(context, configId, eventHandler) {

    /** Empty when the event handler does not implement GamAdUnitIdProvider. */
    @JvmField
    internal val gamAdUnitId: String = (eventHandler as? GamAdUnitIdProvider)?.gamAdUnitId ?: ""

    @JvmField
    internal var publisherListener: InterstitialAdUnitListener? = null

    /** Set by each loadAd that passes the gates; the ad-loaded event reuses it. */
    @JvmField
    internal var tid: String? = null

    override fun setInterstitialAdUnitListener(listener: InterstitialAdUnitListener?) {
        publisherListener = listener
        super.setInterstitialAdUnitListener(InterstitialAdUnitListenerAdapter(this))
    }

    override fun loadAd() {
        if (!passesLoadGates("InterstitialAdUnit.loadAd") { publisherListener?.onAdFailed(this, it) }) return
        tid = UUID.randomUUID().toString()
        super.loadAd()
    }
}
