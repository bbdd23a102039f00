/*
 * Stand-in for Prebid Mobile's banner handler callbacks, with only those the stand-in makes.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;

public interface BannerEventListener {
  void onAdServerWin();

  void onAdFailed(AdException exception);
}
