/*
 * Passes Prebid log calls straight to android.util.Log, keeping the level, tag, message and
 * throwable unchanged, with no filtering or formatting.
 */
package net.almenex.adsdk.internal;

import android.util.Log;

import net.almenex.adsdk.prebid.mobile.LogUtil.PrebidLogger;

import org.jetbrains.annotations.NotNull;

/**
 * Writes Prebid SDK log output to Android's {@link Log}.
 */
public final class PrebidLogAdapter implements PrebidLogger {

  @Override
  public final void println(int level, @NotNull String tag, @NotNull String msg) {
    Log.println(level, tag, msg);
  }

  @Override
  public final void e(@NotNull String tag, @NotNull String msg, Throwable exception) {
    Log.e(tag, msg, exception);
  }
}
