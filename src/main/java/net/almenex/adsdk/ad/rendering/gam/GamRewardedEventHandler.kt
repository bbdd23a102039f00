/*
 * Adapts the Prebid GAM rewarded handler to `RewardedEventHandler`, passing each call to a
 * delegate that is built from the given activity and ad unit id. A copy of that id is kept to
 * answer `GamAdUnitIdProvider`. All the state, including the reward, lives in the delegate, and
 * this class holds none of its own besides the id.
 */
package net.almenex.adsdk.ad.rendering.gam

import android.app.Activity

import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward

class GamRewardedEventHandler(activity: Activity, gamAdUnitId: String) : RewardedEventHandler, GamAdUnitIdProvider {

    private val adUnitId: String = gamAdUnitId

    private val delegate: net.almenex.adsdk.prebid.mobile.eventhandlers.GamRewardedEventHandler =
        net.almenex.adsdk.prebid.mobile.eventhandlers.GamRewardedEventHandler(activity, gamAdUnitId)

    override fun setRewardedEventListener(listener: RewardedVideoEventListener) {
        delegate.setRewardedEventListener(listener)
    }

    override fun requestAdWithBid(bidResponse: Bid?) {
        delegate.requestAdWithBid(bidResponse)
    }

    override fun show() {
        delegate.show()
    }

    override fun trackImpression() {
        delegate.trackImpression()
    }

    override fun destroy() {
        delegate.destroy()
    }

    /**
     * Returns whatever reward the delegate holds at call time, which may be null.
     */
    override fun getReward(): Reward? {
        return delegate.reward
    }

    override fun getGamAdUnitId(): String {
        return adUnitId
    }
}
