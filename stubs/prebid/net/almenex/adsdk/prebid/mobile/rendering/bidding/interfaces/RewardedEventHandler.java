/*
 * Stand-in for Prebid Mobile's rewarded ad server handler.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces;

import net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid.Bid;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward;

public interface RewardedEventHandler {
  void setRewardedEventListener(RewardedVideoEventListener listener);

  void requestAdWithBid(Bid bid);

  void show();

  void trackImpression();

  void destroy();

  Reward getReward();
}
