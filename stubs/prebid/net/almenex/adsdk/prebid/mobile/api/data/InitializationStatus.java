/*
 * Stand-in for Prebid Mobile's initialization status, with the description of the last outcome.
 */
package net.almenex.adsdk.prebid.mobile.api.data;

public enum InitializationStatus {
  SUCCEEDED,
  SERVER_STATUS_WARNING,
  FAILED;

  private String description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
