/*
 * Assembles telemetry Event objects from a layered parameter map. The layers are fixed per-kind
 * constants, then the config-derived base parameters, then caller extras, then fields specific to
 * each event kind. The shared config field decides the target URL and the sampling and timeout
 * values. When config is null, the base layer is empty and the URL is the empty string.
 */
package net.almenex.adsdk.internal;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import net.almenex.adsdk.MediaNetAdSDK;
import net.almenex.adsdk.prebid.mobile.TargetingParams;
import net.almenex.adsdk.prebid.mobile.api.data.AdUnitFormat;

import org.jetbrains.annotations.NotNull;

/**
 * Builds [Event] payloads for SDK telemetry events.
 */
public final class EventRequestBuilder {

  /**
   * When null, every event is built without base parameters, URLs or sampling values.
   */
  public SdkConfig config;

  /**
   * Used as the starting map for PROJECT_EVENT, the first EventSettings ordinal.
   */
  public static final Map<String, String> projectEventParams =
      MapsKt.mapOf(
          TuplesKt.to("logid", "kfk"),
          TuplesKt.to("evtid", "projectevents"),
          TuplesKt.to("project", "mobile_sdk"));

  /**
   * Used as the starting map for OPPORTUNITY_EVENT, the second ordinal.
   */
  public static final Map<String, String> aplogParams =
      MapsKt.mapOf(
          TuplesKt.to("logid", "aplog"), TuplesKt.to("pvid", "-2"), TuplesKt.to("toconsider", "1"));

  /**
   * Not used by buildEvent; EventManager copies it for kill-switch events.
   */
  public static final Map<String, String> mobEventParams =
      MapsKt.mapOf(TuplesKt.to("logid", "kfk"), TuplesKt.to("evtid", "mobevents"));

  /**
   * Builds a fully populated [Event] for reporting SDK telemetry.
   *
   * @param builder builder whose configuration supplies the base parameters.
   * @param eventName name of the SDK event.
   * @param gamAdUnitId publisher GAM ad unit identifier.
   * @param configId configuration identifier.
   * @param adSizes list of ad sizes requested.
   * @param eventSettings event kind selecting the log parameters.
   * @param additionalParams extra key-value pairs to include in the payload.
   * @param requestedAdUnitFormats ad unit formats requested by the publisher.
   * @param isRefresh flag sent as {@code insl}.
   * @param tid transaction identifier.
   * @param defaultMask bit mask of parameters that take their default value.
   * @return populated [Event].
   */
  @NotNull
  public static Event buildEvent(
      EventRequestBuilder builder,
      String eventName,
      @NotNull String gamAdUnitId,
      String configId,
      List adSizes,
      @NotNull EventSettings eventSettings,
      Map additionalParams,
      EnumSet requestedAdUnitFormats,
      boolean isRefresh,
      String tid,
      int defaultMask) {

    // Each set bit in the mask means the matching parameter falls back to its default.
    if ((defaultMask & 0x1) != 0) {
      // Example: a mask of 33 (0x21) clears eventName to "" and replaces additionalParams with an
      // empty map, so callers may pass null for both. A mask of 192 (0xC0) forces the formats to
      // BANNER and isRefresh to false.
      eventName = "";
    }
    if ((defaultMask & 0x20) != 0) {
      additionalParams = MapsKt.emptyMap();
    }
    if ((defaultMask & 0x40) != 0) {
      requestedAdUnitFormats = EnumSet.of(AdUnitFormat.BANNER);
    }
    if ((defaultMask & 0x80) != 0) {
      isRefresh = false;
    }

    Map<String, String> extras;
    // Dispatch is on ordinal, so reordering EventSettings constants changes which parameter set
    // each kind receives.
    switch (eventSettings.ordinal()) {
      case 0:
        extras = projectEventParams;
        break;
      case 1:
        extras = aplogParams;
        break;
      case 2:
        extras = MapsKt.emptyMap();
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    // Later puts override earlier ones. Base parameters overwrite the kind constants, caller
    // extras overwrite both, and the crid keys and kind-specific fields win over everything before
    // them.
    Map params = MapsKt.toMutableMap(extras);
    params.putAll(builder.baseParams());

    if (tid != null && !StringsKt.isBlank(tid)) {
      params.put("req_tid", tid);
    }
    params.putAll(additionalParams);
    String uri = "";
    // Both keys always carry configId, even if additionalParams set them.
    params.put("supcrid", configId);
    params.put("crid", configId);
    if (adSizes != null && !adSizes.isEmpty()) {
      params.put("req_size", AdSizeFormatKt.formatAdSizes(adSizes));
    }

    // The third kind adds nothing here, so its Event keeps the empty URI.
    switch (eventSettings.ordinal()) {
      case 0:
        params.put("event", eventName);
        params.put("commit_id", UUID.randomUUID().toString());
        SdkConfig projectConfig = builder.config;
        uri = projectConfig != null ? projectConfig.projectEventUrl : null;
        if (uri == null) {
          uri = "";
        }
        if (projectConfig != null) {
          params.put("lper", String.valueOf(projectConfig.projectEventSamplingRate));
        }
        break;
      case 1:
        SdkConfig opportunityConfig = builder.config;
        uri = opportunityConfig != null ? opportunityConfig.opportunityEventUrl : null;
        if (uri == null) {
          uri = "";
        }
        params.put("dfpAdPath", gamAdUnitId);
        String insl = isRefresh ? "1" : "0";
        params.put("insl", insl);
        // Banner plus video gives "0%23%232", video alone gives "2", and anything else, including
        // banner only, gives "0".
        String mtype =
            requestedAdUnitFormats.contains(AdUnitFormat.BANNER)
                    && requestedAdUnitFormats.contains(AdUnitFormat.VIDEO)
                ? "0%23%232"
                : (requestedAdUnitFormats.contains(AdUnitFormat.VIDEO) ? "2" : "0");
        params.put("req_mtype<>", mtype);
        // No video gives "0"; with video, a refresh gives "1" and a first load gives "6".
        String vplcmt =
            !requestedAdUnitFormats.contains(AdUnitFormat.VIDEO)
                ? "0"
                : (isRefresh ? "1" : "6");
        params.put("vplcmtt", vplcmt);
        // Overwrites the ftime already set from baseParams with a fresh timestamp.
        params.put("ftime", String.valueOf(System.currentTimeMillis()));
        if (opportunityConfig != null) {
          params.put("pbv", "3.3.3-2");
          Boolean gdpr = TargetingParams.isSubjectToGDPR();
          // A null consent flag from TargetingParams is reported as "0".
          params.put("gdpr", (gdpr != null ? gdpr : Boolean.FALSE) ? "1" : "0");
          Boolean coppa = TargetingParams.isSubjectToCOPPA();
          params.put("coppa", (coppa != null ? coppa : Boolean.FALSE) ? "1" : "0");
          params.put("lper", String.valueOf(opportunityConfig.opportunityEventSamplingRate));
          params.put("tmax", String.valueOf(opportunityConfig.auctionTimeOutMillis));
        }
        break;
      case 2:
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }

    return new Event(eventName, uri, params, eventSettings.code);
  }

  /**
   * Builds a new immutable map on every call, so ftime reflects the moment of the call. It returns
   * an empty map while config is unset.
   */
  public final Map baseParams() {
    SdkConfig config = this.config;
    if (config == null) {
      return MapsKt.emptyMap();
    } else {
      Pair[] baseParams = new Pair[]{
        TuplesKt.to("cid", config.customerId),
        TuplesKt.to("pid", config.partnerId),
        TuplesKt.to("dn", config.domainName),
        TuplesKt.to("cc", config.countryCode),
        TuplesKt.to("svr", MediaNetAdSDK.VERSION),
        TuplesKt.to("ugd", "3"),
        TuplesKt.to("dtype_id", "3"),
        TuplesKt.to("itype", "MOBILE_SDK"),
        TuplesKt.to("ptype", "42"),
        TuplesKt.to("itypeid", "77"),
        TuplesKt.to("app", "1"),
        TuplesKt.to("pbasrc", "0"),
        TuplesKt.to("ftime", String.valueOf(System.currentTimeMillis()))};
      return MapsKt.mapOf(baseParams);
    }
  }
}
