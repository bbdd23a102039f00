/*
 * Relays each Prebid rewarded callback, including reward grants, to the publisherListener of the
 * wrapped ad unit. The call is skipped when no listener is set. onAdLoaded also reports an
 * AD_LOADED_EVENT project event built from the ad unit's ids, read at callback time. The adapter
 * keeps no state beyond the ad unit it wraps.
 */
package net.almenex.adsdk.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import net.almenex.adsdk.MediaNetAdSDK;
import net.almenex.adsdk.ad.rendering.RewardedAdUnit;
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges Prebid rewarded ad unit callbacks into the publisher's [RewardedAdUnitListener] and
 * reports the ad loaded event.
 */
public final class RewardedAdUnitListenerAdapter implements RewardedAdUnitListener {

  public final RewardedAdUnit adUnit;

  @Override
  public final void onAdLoaded(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit) {
    // The publisher hears about the load before telemetry runs, so a failure in event building or
    // sending cannot stop the publisher callback.
    RewardedAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdLoaded(rewardedAdUnit);
    }

    // The request builder comes from the SDK-wide event manager. When its config is unset, the
    // event is built with no base parameters and an empty URL.
    EventManager eventManager = MediaNetAdSDK.INSTANCE.getEventManager$MediaNetAdSDK();
    String gamAdUnitId = this.adUnit.gamAdUnitId;
    String configId = this.adUnit.configId;
    String tid = this.adUnit.tid;
    EventSettings eventSettings = EventSettings.PROJECT_EVENT;
    Map emptyMap = new LinkedHashMap();

    // Mask 128+64 (0xC0) swaps the null formats for EnumSet.of(BANNER) and fixes isRefresh to
    // false. The event name and the empty extras map pass through unchanged, and PROJECT_EVENT
    // adds a fresh commit_id UUID.
    Event event = EventRequestBuilder.buildEvent(
        eventManager.requestBuilder,
        "AD_LOADED_EVENT",
        gamAdUnitId,
        configId,
        null,
        eventSettings,
        emptyMap,
        null,
        false,
        tid,
        128+64);

    Analytics.sendEvent(event);
  }

  @Override
  public final void onAdDisplayed(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit) {
    // Display, failure, click and close callbacks only forward, and nothing is reported for them.
    RewardedAdUnitListener listener = this.adUnit.publisherListener;
    if (listener != null) {
      listener.onAdDisplayed(rewardedAdUnit);
    }
  }

  @Override
  public final void onAdFailed(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit, @NotNull AdException exception) {
    RewardedAdUnitListener listener = this.adUnit.publisherListener;
    if (listener != null) {
      listener.onAdFailed(rewardedAdUnit, exception);
    }
  }

  @Override
  public final void onAdClicked(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit) {
    RewardedAdUnitListener listener = this.adUnit.publisherListener;
    if (listener != null) {
      listener.onAdClicked(rewardedAdUnit);
    }
  }

  @Override
  public final void onAdClosed(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit) {
    RewardedAdUnitListener listener = this.adUnit.publisherListener;
    if (listener != null) {
      listener.onAdClosed(rewardedAdUnit);
    }
  }

  /**
   * The reward object is passed on as received, including when it is null.
   */
  @Override
  public final void onUserEarnedReward(@NotNull net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit rewardedAdUnit, Reward reward) {
    RewardedAdUnitListener listener = this.adUnit.publisherListener;
    if (listener != null) {
      listener.onUserEarnedReward(rewardedAdUnit, reward);
    }
  }

  public RewardedAdUnitListenerAdapter(@NotNull RewardedAdUnit adUnit) {
    super();
    this.adUnit = adUnit;
  }
}
