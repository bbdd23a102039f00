/*
 * Stand-in for Prebid Mobile's rewarded ad unit callbacks.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering.listeners;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit;
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward;

public interface RewardedAdUnitListener {
  void onAdLoaded(RewardedAdUnit rewardedAdUnit);

  void onAdDisplayed(RewardedAdUnit rewardedAdUnit);

  void onAdFailed(RewardedAdUnit rewardedAdUnit, AdException exception);

  void onAdClicked(RewardedAdUnit rewardedAdUnit);

  void onAdClosed(RewardedAdUnit rewardedAdUnit);

  void onUserEarnedReward(RewardedAdUnit rewardedAdUnit, Reward reward);
}
