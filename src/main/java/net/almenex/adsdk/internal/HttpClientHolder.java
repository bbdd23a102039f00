/*
 * Builds one OkHttpClient when the class loads, with 10-second connect and read timeouts,
 * connection retry and the device user agent. Every HttpClientHolder instance exposes that same
 * shared client rather than building its own.
 */
package net.almenex.adsdk.internal;

import java.util.concurrent.TimeUnit;

import net.almenex.adsdk.network.OkHttpExtKt;

import okhttp3.OkHttpClient;

/**
 * Holds a shared [OkHttpClient] with the device user agent applied.
 */
public final class HttpClientHolder {

  public final OkHttpClient client;

  public static final OkHttpClient sharedClient =
      OkHttpExtKt.deviceUserAgent(
              new OkHttpClient.Builder()
                  .connectTimeout(10, TimeUnit.SECONDS)
                  .readTimeout(10, TimeUnit.SECONDS)
                  .retryOnConnectionFailure(true))
          .build();

  public HttpClientHolder() {
    this.client = sharedClient;
  }
}
