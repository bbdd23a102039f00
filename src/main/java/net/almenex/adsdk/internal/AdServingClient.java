/*
 * Each instance builds its own OkHttpClient with the device user agent, a 15-second connect
 * timeout, 30-second read and whole-call timeouts and connection retry. It pairs that client with
 * the base URL for ad serving requests: system property adsdk.baseUrl, else the coded one.
 */
package net.almenex.adsdk.internal;

import java.util.concurrent.TimeUnit;

import net.almenex.adsdk.network.OkHttpExtKt;

import okhttp3.OkHttpClient;

/** HTTP client and base URL for ad serving requests. */
public final class AdServingClient {
  public final String baseUrl;
  public final OkHttpClient client;

  public AdServingClient() {
    client =
        OkHttpExtKt.deviceUserAgent(
                new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .callTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true))
            .build();
    baseUrl = System.getProperty("adsdk.baseUrl", "https://cdn.ads.example/adserving/sdk/v1/");
  }
}
