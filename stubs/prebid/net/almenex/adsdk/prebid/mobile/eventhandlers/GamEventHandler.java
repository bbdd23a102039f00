/*
 * Stand-in for the Google Ad Manager side of Prebid Mobile's GAM event handlers: no ad server is
 * asked; a request fails when the ad unit id is blank, and otherwise the ad server wins.
 */
package net.almenex.adsdk.prebid.mobile.eventhandlers;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.BannerEventListener;

abstract class GamEventHandler<L extends BannerEventListener> {

  private final String adUnitId;
  L listener;

  GamEventHandler(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void requestAdWithBid(Bid bid) {
    if (adUnitId == null || adUnitId.trim().isEmpty()) {
      listener.onAdFailed(new AdException("GAM", "GAM ad unit id is blank"));
    } else {
      listener.onAdServerWin();
    }
  }

  public void trackImpression() {}

  public void destroy() {
    listener = null;
  }
}
