/*
 * Extends OkHttpClient.Builder so one chained call adds a fresh UserAgentInterceptor as an
 * application interceptor.
 */
package net.almenex.adsdk.network

import net.almenex.adsdk.internal.UserAgentInterceptor
import okhttp3.OkHttpClient

/**
 * Returns the builder that addInterceptor gives back, so other builder calls can follow.
 */
fun OkHttpClient.Builder.deviceUserAgent() = this.addInterceptor(UserAgentInterceptor())
