/*
 * Stand-in for Prebid Mobile's banner ad server handler.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces;

import net.almenex.adsdk.prebid.mobile.AdSize;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.BannerEventListener;

public interface BannerEventHandler {
  AdSize[] getAdSizeArray();

  void setBannerEventListener(BannerEventListener listener);

  void requestAdWithBid(Bid bid);

  void trackImpression();

  void destroy();
}
