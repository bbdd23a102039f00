/*
 * Stand-in for Prebid Mobile's ad failure: a type and a message.
 */
package net.almenex.adsdk.prebid.mobile.api.exceptions;

public class AdException extends Exception {

  private final String type;

  public AdException(String type, String message) {
    super(message);
    this.type = type;
  }

  public String getType() {
    return type;
  }
}
