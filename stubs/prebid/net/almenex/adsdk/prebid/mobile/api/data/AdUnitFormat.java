/*
 * Stand-in for Prebid Mobile's ad unit formats.
 */
package net.almenex.adsdk.prebid.mobile.api.data;

public enum AdUnitFormat {
  BANNER,
  VIDEO
}
