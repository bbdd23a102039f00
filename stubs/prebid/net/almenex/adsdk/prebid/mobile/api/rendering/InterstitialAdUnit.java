/*
 * Stand-in for Prebid Mobile's interstitial ad unit: loads and shows through its ad server handler
 * alone, with no auction and no rendering.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering;

import android.content.Context;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

public class InterstitialAdUnit {

  private final InterstitialEventHandler eventHandler;
  private InterstitialAdUnitListener listener;

  /**
   * configId is dropped in this stub; the Prebid unit uses it for its bid requests.
   */
  public InterstitialAdUnit(
      Context context, String configId, InterstitialEventHandler eventHandler) {
    this.eventHandler = eventHandler;
  }

  public void setInterstitialAdUnitListener(InterstitialAdUnitListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    eventHandler.setInterstitialEventListener(
        new InterstitialEventListener() {
          @Override
          public void onAdServerWin() {
            if (listener != null) {
              listener.onAdLoaded(InterstitialAdUnit.this);
            }
          }

          @Override
          public void onAdFailed(AdException exception) {
            if (listener != null) {
              listener.onAdFailed(InterstitialAdUnit.this, exception);
            }
          }

          @Override
          public void onAdDisplayed() {
            if (listener != null) {
              listener.onAdDisplayed(InterstitialAdUnit.this);
            }
          }
        });
    // Asks the ad server at once with a null bid; the Prebid unit first runs a Prebid auction and
    // passes on the winning bid.
    eventHandler.requestAdWithBid(null);
  }

  public void show() {
    eventHandler.show();
  }
}
