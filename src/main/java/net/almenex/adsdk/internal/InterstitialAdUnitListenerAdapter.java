/*
 * Relays each Prebid interstitial callback to the publisherListener of the wrapped ad unit,
 * skipping the call when no listener is set. onAdLoaded also builds and sends an AD_LOADED_EVENT
 * project event. The ids for that event are read from the ad unit at callback time, not captured
 * at construction.
 */
package net.almenex.adsdk.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import net.almenex.adsdk.MediaNetAdSDK;
import net.almenex.adsdk.ad.rendering.InterstitialAdUnit;
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener;

import org.jetbrains.annotations.NotNull;

/**
 * Thin adapter that forwards Prebid interstitial callbacks to the publisher's listener and
 * reports the ad loaded event.
 */
public final class InterstitialAdUnitListenerAdapter implements InterstitialAdUnitListener {

  public final InterstitialAdUnit adUnit;

  @Override
  public final void onAdLoaded(
      @NotNull net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit interstitialAdUnit) {
    // The publisher is notified before telemetry, so any exception while building or sending the
    // event arrives after the publisher's callback has run.
    InterstitialAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdLoaded(interstitialAdUnit);
    }

    // The SDK-wide event manager supplies the request builder. Its config decides the event URL
    // and base parameters, and a null config yields an event with an empty URL.
    EventManager eventManager = MediaNetAdSDK.INSTANCE.getEventManager$MediaNetAdSDK();
    String gamAdUnitId = this.adUnit.gamAdUnitId;
    String configId = this.adUnit.configId;
    String tid = this.adUnit.tid;
    EventSettings eventSettings = EventSettings.PROJECT_EVENT;
    Map emptyMap = new LinkedHashMap();

    // The mask 128+64 forces formats to BANNER and isRefresh to false, so the null formats
    // argument is never dereferenced. The bit for additionalParams is not set, so the empty map is
    // used as given.
    Event event =
          EventRequestBuilder.buildEvent(
              eventManager.requestBuilder, "AD_LOADED_EVENT", gamAdUnitId, configId, null, eventSettings, emptyMap, null, false, tid, 128+64);
    Analytics.sendEvent(event);
  }

  @Override
  public final void onAdDisplayed(
      @NotNull net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit interstitialAdUnit) {
    // The remaining callbacks only forward, and a null listener silently drops the notification.
    InterstitialAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdDisplayed(interstitialAdUnit);
    }
  }

  @Override
  public final void onAdFailed(
      @NotNull net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit interstitialAdUnit,
      @NotNull AdException exception) {
    InterstitialAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdFailed(interstitialAdUnit, exception);
    }
  }

  @Override
  public final void onAdClicked(
      @NotNull net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit interstitialAdUnit) {
    InterstitialAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdClicked(interstitialAdUnit);
    }
  }

  @Override
  public final void onAdClosed(
      @NotNull net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit interstitialAdUnit) {
    InterstitialAdUnitListener adUnitListener = this.adUnit.publisherListener;
    if (adUnitListener != null) {
      adUnitListener.onAdClosed(interstitialAdUnit);
    }
  }

  public InterstitialAdUnitListenerAdapter(@NotNull InterstitialAdUnit adUnit) {
    super();
    this.adUnit = adUnit;
  }
}
