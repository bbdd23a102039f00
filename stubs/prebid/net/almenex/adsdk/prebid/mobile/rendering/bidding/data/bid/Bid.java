/*
 * Stand-in for Prebid Mobile's bid; the SDK only passes it on.
 */
package net.almenex.adsdk.prebid.mobile.rendering.bidding.data.bid;

public class Bid {}
