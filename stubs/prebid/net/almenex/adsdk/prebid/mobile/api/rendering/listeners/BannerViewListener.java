/*
 * Stand-in for Prebid Mobile's banner view callbacks.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering.listeners;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.BannerView;

public interface BannerViewListener {
  void onAdLoaded(BannerView bannerView);

  void onAdDisplayed(BannerView bannerView);

  void onAdFailed(BannerView bannerView, AdException exception);

  void onAdClicked(BannerView bannerView);

  void onAdClosed(BannerView bannerView);
}
