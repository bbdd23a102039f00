/*
 * Stand-in for Prebid Mobile's interstitial ad unit callbacks.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering.listeners;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit;

public interface InterstitialAdUnitListener {
  void onAdLoaded(InterstitialAdUnit interstitialAdUnit);

  void onAdDisplayed(InterstitialAdUnit interstitialAdUnit);

  void onAdFailed(InterstitialAdUnit interstitialAdUnit, AdException exception);

  void onAdClicked(InterstitialAdUnit interstitialAdUnit);

  void onAdClosed(InterstitialAdUnit interstitialAdUnit);
}
