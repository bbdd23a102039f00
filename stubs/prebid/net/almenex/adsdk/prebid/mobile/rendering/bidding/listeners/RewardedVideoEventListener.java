/*
 * Stand-in for Prebid Mobile's rewarded handler callbacks, with only those the stand-in makes.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners;

public interface RewardedVideoEventListener extends InterstitialEventListener {
  void onUserEarnedReward();
}
