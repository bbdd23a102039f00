/*
 * Stand-in for Prebid Mobile's entry point: keeps the account, timeout and server URL, makes no
 * request, and reports FAILED when the server URL is not an http(s) URL, else SUCCEEDED.
 */
package net.almenex.adsdk.prebid.mobile;

import android.content.Context;

import net.almenex.adsdk.prebid.mobile.api.data.InitializationStatus;
import net.almenex.adsdk.prebid.mobile.rendering.listeners.SdkInitializationListener;

public final class PrebidMobile {

  private static String prebidServerAccountId = "";
  private static int timeoutMillis;
  private static String prebidServerUrl;

  private PrebidMobile() {}

  public static void setPrebidServerAccountId(String accountId) {
    prebidServerAccountId = accountId;
  }

  public static void setTimeoutMillis(int millis) {
    timeoutMillis = millis;
  }

  public static void initializeSdk(
      Context context, String serverUrl, SdkInitializationListener listener) {
    prebidServerUrl = serverUrl;
    InitializationStatus status;
    if (serverUrl != null && serverUrl.matches("(?i)https?://\\S+")) {
      status = InitializationStatus.SUCCEEDED;
    } else {
      status = InitializationStatus.FAILED;
      status.setDescription("Prebid server URL is not an http(s) URL: " + serverUrl);
    }
    if (listener != null) {
      listener.onInitializationComplete(status);
    }
  }
}
