/*
 * Supplies the GAM ad unit id to whoever needs it.
 */
package net.almenex.adsdk.internal;

/**
 * Supplies the GAM ad unit id.
 */
public interface GamAdUnitIdProvider {
  String getGamAdUnitId();
}
