/*
 * Stand-in for Prebid Mobile's GAM rewarded event handler; see GamEventHandler. Showing reports
 * the ad as displayed, then grants the reward, which is null until then.
 */
package net.almenex.adsdk.prebid.mobile.eventhandlers;

import android.app.Activity;

import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.RewardedEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.RewardedVideoEventListener;
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward;

public class GamRewardedEventHandler extends GamEventHandler<RewardedVideoEventListener>
    implements RewardedEventHandler {

  private Reward reward;

  public GamRewardedEventHandler(Activity activity, String gamAdUnitId) {
    super(gamAdUnitId);
  }

  @Override
  public void setRewardedEventListener(RewardedVideoEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    listener.onAdDisplayed();
    reward = new Reward("reward", 1);
    listener.onUserEarnedReward();
  }

  @Override
  public Reward getReward() {
    return reward;
  }
}
