/*
 * OkHttp interceptor that rebuilds each outgoing request with its User-Agent set to
 * UserAgentFetcher.FETCHED_USER_AGENT. header() replaces any existing value rather than adding a
 * second one.
 */
package net.almenex.adsdk.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a consistent User-Agent header to each request by using the cached user agent.
 */
public final class UserAgentInterceptor implements Interceptor {

  @NotNull
  @Override
  public final Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
    return chain.proceed(
        chain.request().newBuilder().header("User-Agent", UserAgentFetcher.Companion.getFETCHED_USER_AGENT()).build());
  }
}
