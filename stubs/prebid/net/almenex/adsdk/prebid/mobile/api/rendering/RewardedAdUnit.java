/*
 * Stand-in for Prebid Mobile's rewarded ad unit: loads and shows through its ad server handler
 * alone, with no auction and no rendering, and passes on the handler's reward once shown.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering;

import android.content.Context;

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;

public class RewardedAdUnit {

  private final RewardedEventHandler eventHandler;
  private RewardedAdUnitListener listener;

  /**
   * configId is dropped in this stub; the Prebid unit uses it for its bid requests.
   */
  public RewardedAdUnit(Context context, String configId, RewardedEventHandler eventHandler) {
    this.eventHandler = eventHandler;
  }

  public void setRewardedAdUnitListener(RewardedAdUnitListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    eventHandler.setRewardedEventListener(
        new RewardedVideoEventListener() {
          @Override
          public void onAdServerWin() {
            if (listener != null) {
              listener.onAdLoaded(RewardedAdUnit.this);
            }
          }

          @Override
          public void onAdFailed(AdException exception) {
            if (listener != null) {
              listener.onAdFailed(RewardedAdUnit.this, exception);
            }
          }

          @Override
          public void onAdDisplayed() {
            if (listener != null) {
              listener.onAdDisplayed(RewardedAdUnit.this);
            }
          }

          @Override
          public void onUserEarnedReward() {
            if (listener != null) {
              listener.onUserEarnedReward(RewardedAdUnit.this, eventHandler.getReward());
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
