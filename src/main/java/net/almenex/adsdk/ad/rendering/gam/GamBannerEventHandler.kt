/*
 * Wraps the Prebid GAM banner event handler and forwards every banner call to it unchanged. The
 * GAM ad unit id is stored separately so that `GamAdUnitIdProvider` can report it without going
 * through the delegate. The listener, request, impression and destroy calls all reach the single
 * delegate that the constructor builds.
 */
package net.almenex.adsdk.ad.rendering.gam

import android.content.Context

import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.prebid.mobile.AdSize
import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.BannerEventListener

class GamBannerEventHandler : BannerEventHandler, GamAdUnitIdProvider {

    private val delegate: net.almenex.adsdk.prebid.mobile.eventhandlers.GamBannerEventHandler
    private val adUnitId: String

    /**
     * The vararg sizes are spread into the delegate, which holds the only copy of them. The unit
     * id goes both to the delegate and to `adUnitId`.
     */
    constructor(context: Context, gamAdUnitId: String, vararg adSizes: AdSize) : super() {
        delegate = net.almenex.adsdk.prebid.mobile.eventhandlers.GamBannerEventHandler(context, gamAdUnitId, *adSizes)
        adUnitId = gamAdUnitId
    }

    override fun setBannerEventListener(listener: BannerEventListener) {
        delegate.setBannerEventListener(listener)
    }

    override fun requestAdWithBid(bid: Bid?) {
        delegate.requestAdWithBid(bid)
    }

    override fun trackImpression() {
        delegate.trackImpression()
    }

    override fun destroy() {
        delegate.destroy()
    }

    /**
     * The sizes come from the delegate, so they always match the ones passed to the constructor.
     */
    override fun getAdSizeArray(): Array<AdSize> {
        return delegate.adSizeArray
    }

    override fun getGamAdUnitId(): String {
        return adUnitId
    }
}
