/*
 * Sends SDK analytics events through Analytics using a shared EventRequestBuilder. Kill-switch
 * events are assembled here from the mob-event parameters. Ad opportunity events are delegated to
 * EventRequestBuilder.buildEvent.
 */
package net.almenex.adsdk.internal;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Coordinates SDK analytics emission.
 */
public final class EventManager {

  public final EventRequestBuilder requestBuilder;

  public final void sendKillSwitchEvent(String where) {
    String eventType = "kill_switch";
    Map extraParams = MapsKt.mapOf(TuplesKt.to("where", where));
    // Layering order is mob-event constants, then base parameters, then evttyp and lper, and
    // finally the where extra, which overrides any earlier key of the same name.
    Map params = MapsKt.toMutableMap(EventRequestBuilder.mobEventParams);
    params.putAll(requestBuilder.baseParams());
    params.put("evttyp", eventType);

    SdkConfig config = requestBuilder.config;
    if (config != null) {
      params.put("lper", String.valueOf(config.mobEventSamplingRate));
    }

    params.putAll(extraParams);

    String url;
    if (config != null) {
      url = config.mobEventUrl;
    } else {
      url = null;
    }

    // Both null and blank URLs fall back to the fixed log endpoint. A config parsed without
    // mob_events stores "", which is blank and therefore also uses the fallback.
    if (url == null) {
      url = "https://log.ads.example/log";
    }

    if (StringsKt.isBlank(url)) {
      url = null;
    }

    if (url == null) {
      url = "https://log.ads.example/log";
    }

    Analytics.sendEvent(new Event(eventType, url, params, "EN"));
  }

  public final void sendAdEvent(
      @NotNull String gamAdUnitId,
      @NotNull String adUnitId,
      List sizes,
      @NotNull EnumSet requestedAdUnitFormats,
      boolean isRefresh,
      String tid) {

    // A mask of 32 + 1 makes buildEvent replace the null eventName with "" and the null
    // additionalParams with an empty map before either is read.
    Analytics.sendEvent(
        EventRequestBuilder.buildEvent(
            requestBuilder,
            null,
            gamAdUnitId,
            adUnitId,
            sizes,
            EventSettings.OPPORTUNITY_EVENT,
            null,
            requestedAdUnitFormats,
            isRefresh,
            tid,
            32 + 1));
  }

  public EventManager(EventRequestBuilder requestBuilder) {
    this.requestBuilder = requestBuilder;
  }
}
