/*
 * The kinds of SDK event. EventRequestBuilder.buildEvent dispatches on the ordinal, so the order
 * stays as it is; code is the event type that Analytics samples by.
 */
package net.almenex.adsdk.internal;

public enum EventSettings {
  PROJECT_EVENT("PE"),
  OPPORTUNITY_EVENT("AP"),
  MOB_EVENT("EN");

  public final String code;

  EventSettings(String code) {
    this.code = code;
  }
}
