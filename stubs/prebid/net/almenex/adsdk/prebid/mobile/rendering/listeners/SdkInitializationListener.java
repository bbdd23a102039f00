/*
 * Stand-in for Prebid Mobile's initialization callback.
 */
package net.almenex.adsdk.prebid.mobile.rendering.listeners;

import net.almenex.adsdk.prebid.mobile.api.data.InitializationStatus;

public interface SdkInitializationListener {
  void onInitializationComplete(InitializationStatus status);
}
