/*
 * Stand-in for Prebid Mobile's interstitial ad server handler.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces;

import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

public interface InterstitialEventHandler {
  void setInterstitialEventListener(InterstitialEventListener listener);

  void requestAdWithBid(Bid bid);

  void show();

  void trackImpression();

  void destroy();
}
