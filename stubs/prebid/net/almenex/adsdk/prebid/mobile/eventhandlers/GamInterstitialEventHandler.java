/*
 * Stand-in for Prebid Mobile's GAM interstitial event handler; see GamEventHandler. Showing
 * reports the ad as displayed.
 */
package net.almenex.adsdk.prebid.mobile.eventhandlers;

import android.app.Activity;

import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.InterstitialEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.InterstitialEventListener;

public class GamInterstitialEventHandler extends GamEventHandler<InterstitialEventListener>
    implements InterstitialEventHandler {

  public GamInterstitialEventHandler(Activity activity, String gamAdUnitId) {
    super(gamAdUnitId);
  }

  @Override
  public void setInterstitialEventListener(InterstitialEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    listener.onAdDisplayed();
  }
}
