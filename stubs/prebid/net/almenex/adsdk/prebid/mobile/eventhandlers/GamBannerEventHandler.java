/*
 * Stand-in for Prebid Mobile's GAM banner event handler; see GamEventHandler.
 */
package net.almenex.adsdk.prebid.mobile.eventhandlers;

import android.content.Context;

import net.almenex.adsdk.prebid.mobile.AdSize;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.BannerEventListener;

public class GamBannerEventHandler extends GamEventHandler<BannerEventListener>
    implements BannerEventHandler {

  private final AdSize[] adSizes;

  /**
   * The context is dropped here; the Prebid handler uses it to build the Google Ad Manager view it
   * loads.
   */
  public GamBannerEventHandler(Context context, String gamAdUnitId, AdSize... adSizes) {
    super(gamAdUnitId);
    this.adSizes = adSizes;
  }

  @Override
  public AdSize[] getAdSizeArray() {
    return adSizes;
  }

  @Override
  public void setBannerEventListener(BannerEventListener listener) {
    this.listener = listener;
  }
}
