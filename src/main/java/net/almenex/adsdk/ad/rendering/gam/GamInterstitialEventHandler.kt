/*
 * Adapts the Prebid GAM interstitial handler to `InterstitialEventHandler` by forwarding each call
 * to a delegate. The delegate is built from the given activity and unit id, and that id is also
 * kept for `GamAdUnitIdProvider`. Listener, request, show, impression and destroy calls keep their
 * order because each one passes straight through.
 */
package net.almenex.adsdk.ad.rendering.gam

import android.app.Activity

import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener

class GamInterstitialEventHandler(activity: Activity, gamAdUnitId: String) : InterstitialEventHandler, GamAdUnitIdProvider {

    /**
     * Built once, when the object is constructed, so every forwarded call goes to the same
     * delegate instance.
     */
    private val delegate: net.almenex.adsdk.prebid.mobile.eventhandlers.GamInterstitialEventHandler =
        net.almenex.adsdk.prebid.mobile.eventhandlers.GamInterstitialEventHandler(activity, gamAdUnitId)

    private val adUnitId: String = gamAdUnitId

    override fun setInterstitialEventListener(listener: InterstitialEventListener?) {
        delegate.setInterstitialEventListener(listener)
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

    override fun getGamAdUnitId(): String {
        return adUnitId
    }
}
