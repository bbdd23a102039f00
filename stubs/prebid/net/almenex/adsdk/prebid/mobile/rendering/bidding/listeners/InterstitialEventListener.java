/*
 * Stand-in for Prebid Mobile's interstitial handler callbacks, with only those the stand-in makes.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners;

public interface InterstitialEventListener extends BannerEventListener {
  void onAdDisplayed();
}
