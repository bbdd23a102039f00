/*
 * Stand-in for Prebid Mobile's LogUtil: passes debug and error lines at or above the set level to
 * the installed logger, and drops them while no logger is set.
 */
package net.almenex.adsdk.prebid.mobile;

import android.util.Log;

public final class LogUtil {

  private static PrebidLogger logger;
  private static int logLevel = Log.INFO;

  private LogUtil() {}

  public static void setLogger(PrebidLogger prebidLogger) {
    logger = prebidLogger;
  }

  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public static void debug(String tag, String msg) {
    print(Log.DEBUG, tag, msg);
  }

  public static void error(String tag, String msg) {
    print(Log.ERROR, tag, msg);
  }

  private static void print(int level, String tag, String msg) {
    PrebidLogger current = logger;
    if (current != null && level >= logLevel) {
      current.println(level, tag, String.valueOf(msg));
    }
  }

  /** Receives the log lines. */
  public interface PrebidLogger {
    void println(int level, String tag, String msg);

    void e(String tag, String msg, Throwable exception);
  }
}
