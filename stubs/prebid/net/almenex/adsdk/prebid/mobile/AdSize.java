/*
 * Stand-in for Prebid Mobile's AdSize: a width and a height.
 */
package net.almenex.adsdk.prebid.mobile;

public class AdSize {

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
