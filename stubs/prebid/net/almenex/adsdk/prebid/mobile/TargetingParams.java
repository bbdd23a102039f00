/*
 * Stand-in for Prebid Mobile's TargetingParams: holds the global OpenRTB config and the consent
 * flags, which stay null until set.
 */
package net.almenex.adsdk.prebid.mobile;

public final class TargetingParams {

  private static String globalOrtbConfig;
  private static Boolean subjectToGDPR;
  private static Boolean subjectToCOPPA;

  private TargetingParams() {}

  public static String getGlobalOrtbConfig() {
    return globalOrtbConfig;
  }

  public static void setGlobalOrtbConfig(String config) {
    globalOrtbConfig = config;
  }

  public static Boolean isSubjectToGDPR() {
    return subjectToGDPR;
  }

  public static void setSubjectToGDPR(Boolean value) {
    subjectToGDPR = value;
  }

  public static Boolean isSubjectToCOPPA() {
    return subjectToCOPPA;
  }

  public static void setSubjectToCOPPA(Boolean value) {
    subjectToCOPPA = value;
  }
}
