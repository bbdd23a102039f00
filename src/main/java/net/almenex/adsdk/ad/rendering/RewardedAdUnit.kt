/*
 * Extends the Prebid rewarded ad unit so that each load is gated on SDK state and tagged for
 * analytics. loadAd refuses to run before config is loaded or while the kill switch is on, and
 * reports that failure straight to the publisher listener; otherwise it draws a fresh transaction
 * id and delegates to the base load. The listener setter keeps the publisher listener and installs
 * a RewardedAdUnitListenerAdapter on the base, which forwards every callback, the earned reward
 * among them, and reports the ad-loaded event with the ids below.
 */
package net.almenex.adsdk.ad.rendering

import android.content.Context
import java.util.UUID
import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.internal.RewardedAdUnitListenerAdapter
import net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit as PrebidRewardedAdUnit
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler

/**
 * A rewarded ad unit built on the Prebid rewarded ad unit.
 */
class RewardedAdUnit(
    context: Context,
    @JvmField internal val configId: String,
    eventHandler: RewardedEventHandler,
) : PrebidRewardedAdUnit(context, configId, eventHandler) {

    /** Empty when the event handler does not implement GamAdUnitIdProvider. */
    @JvmField
    internal val gamAdUnitId: String = (eventHandler as? GamAdUnitIdProvider)?.gamAdUnitId ?: ""

    @JvmField
    internal var publisherListener: RewardedAdUnitListener? = null

    /** Set by each loadAd that passes the gates; the ad-loaded event reuses it. */
    @JvmField
    internal var tid: String? = null

    override fun setRewardedAdUnitListener(listener: RewardedAdUnitListener?) {
        publisherListener = listener
        super.setRewardedAdUnitListener(RewardedAdUnitListenerAdapter(this))
    }

    override fun loadAd() {
        if (!passesLoadGates("RewardedAdUnit.loadAd") { publisherListener?.onAdFailed(this, it) }) return
        tid = UUID.randomUUID().toString()
        super.loadAd()
    }
}
