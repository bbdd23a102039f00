/*
 * Stand-in for Prebid Mobile's banner view: holds its ORTB strings and refresh delay, and loads
 * through its ad server handler alone, with no auction and no rendering.
 */
package net.almenex.adsdk.prebid.mobile.api.rendering;

import android.content.Context;
import android.widget.FrameLayout;

import net.almenex.adsdk.prebid.mobile.api.data.VideoPlacementType;
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException;
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.BannerViewListener;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler;
import net.almenex.adsdk.prebid.mobile.rendering.bidding.listeners.BannerEventListener;

public class BannerView extends FrameLayout {

  private final BannerEventHandler eventHandler;
  private BannerViewListener bannerListener;
  private String globalOrtbConfig;
  private String impOrtbConfig;
  private int autoRefreshDelay;
  private VideoPlacementType videoPlacementType;

  /**
   * configId is dropped in this stub; the Prebid BannerView keeps it as the config id of its bid
   * requests.
   */
  public BannerView(Context context, String configId, BannerEventHandler eventHandler) {
    super(context);
    this.eventHandler = eventHandler;
  }

  public void setBannerListener(BannerViewListener bannerListener) {
    this.bannerListener = bannerListener;
  }

  public void setAutoRefreshDelay(int seconds) {
    autoRefreshDelay = seconds;
  }

  public String getGlobalOrtbConfig() {
    return globalOrtbConfig;
  }

  public void setGlobalOrtbConfig(String ortbConfig) {
    globalOrtbConfig = ortbConfig;
  }

  public String getImpOrtbConfig() {
    return impOrtbConfig;
  }

  public void setImpOrtbConfig(String ortbConfig) {
    impOrtbConfig = ortbConfig;
  }

  public VideoPlacementType getVideoPlacementType() {
    return videoPlacementType;
  }

  public void setVideoPlacementType(VideoPlacementType type) {
    videoPlacementType = type;
  }

  public void loadAd() {
    eventHandler.setBannerEventListener(
        new BannerEventListener() {
          @Override
          public void onAdServerWin() {
            if (bannerListener != null) {
              bannerListener.onAdLoaded(BannerView.this);
            }
          }

          @Override
          public void onAdFailed(AdException exception) {
            if (bannerListener != null) {
              bannerListener.onAdFailed(BannerView.this, exception);
            }
          }
        });
    // Asks the ad server at once with a null bid and never refreshes; the Prebid BannerView first
    // runs a Prebid auction, passes the winning bid on, and reloads after the auto-refresh delay.
    eventHandler.requestAdWithBid(null);
  }
}
