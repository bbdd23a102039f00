/*
 * Stand-in for Prebid Mobile's video placement type, which makes a banner view a video unit.
 */
package net.almenex.adsdk.prebid.mobile.api.data;

public enum VideoPlacementType {
  IN_BANNER
}
