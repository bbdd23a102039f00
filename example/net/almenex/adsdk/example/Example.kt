/*
 * An app's part, run under Robolectric as its host: init the SDK, then a banner, an interstitial
 * and a rewarded unit with their GAM handlers, and one GAM error report, printing each callback.
 * Start it with example/run, which starts the server replacement first.
 */
package net.almenex.adsdk.example

import android.app.Activity
import android.os.Looper
import net.almenex.adsdk.MediaNetAdSDK
import net.almenex.adsdk.ad.rendering.BannerView
import net.almenex.adsdk.ad.rendering.InterstitialAdUnit
import net.almenex.adsdk.ad.rendering.RewardedAdUnit
import net.almenex.adsdk.ad.rendering.gam.GamBannerEventHandler
import net.almenex.adsdk.ad.rendering.gam.GamInterstitialEventHandler
import net.almenex.adsdk.ad.rendering.gam.GamRewardedEventHandler
import net.almenex.adsdk.base.listeners.SdkInitListener
import net.almenex.adsdk.prebid.mobile.AdSize
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.BannerViewListener
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import net.almenex.adsdk.prebid.mobile.api.rendering.BannerView as PrebidBannerView
import net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit as PrebidInterstitialAdUnit
import net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit as PrebidRewardedAdUnit

/**
 * Nothing in the run asserts, so it passes unless a call throws; what it shows is the sequence of
 * printed callback lines.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    /**
     * Puts "example: " before each line so these lines stand apart from the rest of the test
     * runner's output.
     */
    private fun say(what: String) = println("example: $what")

    /**
     * Prints the unit, then the exception's simple class name and message; for example,
     * failed("banner", e) prints "example: banner onAdFailed: " followed by the class and message
     * of e.
     */
    private fun failed(unit: String, exception: Exception) =
        say("$unit onAdFailed: ${exception.javaClass.simpleName}: ${exception.message}")

    /** The app's main thread: runs its looper until [done] holds or [millis] pass. */
    private fun runMainLooper(millis: Long, done: () -> Boolean = { false }) {
        // The deadline is fixed once, so the wait never runs much past millis. done is checked
        // before each pass, so if it already holds, the loop returns at once without idling.
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            // Tasks posted to the main looper run only when this idle is called, and they run on
            // the test thread. This is how the SDK's main-thread callbacks, such as the init
            // listener, get to run at all.
            shadowOf(Looper.getMainLooper()).idle()
            // Sleeping between passes lets background work, such as the network calls, move
            // forward without a busy spin. Each pass therefore takes at least 10 ms.
            Thread.sleep(10)
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through its create and resume steps. The GAM interstitial and
        // rewarded handlers below are given this activity, while the banner handler gets the
        // application.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Either callback sets this flag, so the wait below ends on failure as well as on success.
        var initDone = false
        MediaNetAdSDK.init(app, "demo-account", object : SdkInitListener {
            override fun onInitializationComplete() {
                say("init complete")
                initDone = true
            }

            override fun onInitializationFailed(exception: Throwable) {
                say("init failed: ${exception.javaClass.simpleName}: ${exception.message}")
                initDone = true
            }
        })
        // If init has not answered within 10 s, the run still goes on. Each loadAd below then
        // meets the load gates in whatever state the SDK has reached: no config gives
        // ConfigFailureException, and a kill switch that is on gives KillSwitchException, both
        // sent to onAdFailed.
        runMainLooper(10_000) { initDone }

        val banner = BannerView(app, "demo-banner", GamBannerEventHandler(app, "/1234/demo/banner", AdSize(320, 50)))
        banner.setBannerListener(object : BannerViewListener {
            override fun onAdLoaded(bannerView: PrebidBannerView) = say("banner onAdLoaded")
            override fun onAdDisplayed(bannerView: PrebidBannerView) = say("banner onAdDisplayed")
            override fun onAdFailed(bannerView: PrebidBannerView, exception: AdException) = failed("banner", exception)
            override fun onAdClicked(bannerView: PrebidBannerView) = say("banner onAdClicked")
            override fun onAdClosed(bannerView: PrebidBannerView) = say("banner onAdClosed")
        })
        // A gate failure calls onAdFailed from inside this call, before loadAd returns. That is
        // why the listener is set first.
        banner.loadAd()

        val interstitial = InterstitialAdUnit(
            app, "demo-interstitial", GamInterstitialEventHandler(activity, "/1234/demo/interstitial"),
        )
        interstitial.setInterstitialAdUnitListener(object : InterstitialAdUnitListener {
            override fun onAdLoaded(interstitialAdUnit: PrebidInterstitialAdUnit) = say("interstitial onAdLoaded")
            override fun onAdDisplayed(interstitialAdUnit: PrebidInterstitialAdUnit) = say("interstitial onAdDisplayed")
            override fun onAdFailed(interstitialAdUnit: PrebidInterstitialAdUnit, exception: AdException) =
                failed("interstitial", exception)
            override fun onAdClicked(interstitialAdUnit: PrebidInterstitialAdUnit) = say("interstitial onAdClicked")
            override fun onAdClosed(interstitialAdUnit: PrebidInterstitialAdUnit) = say("interstitial onAdClosed")
        })
        // loadAd passes the failure of a gate to publisherListener?.onAdFailed and returns, so the
        // failure would be lost without the listener set just above. When the gates pass, it draws
        // a new UUID transaction id and then calls the Prebid load.
        interstitial.loadAd()

        val rewarded = RewardedAdUnit(app, "demo-rewarded", GamRewardedEventHandler(activity, "/1234/demo/rewarded"))
        rewarded.setRewardedAdUnitListener(object : RewardedAdUnitListener {
            override fun onAdLoaded(rewardedAdUnit: PrebidRewardedAdUnit) = say("rewarded onAdLoaded")
            override fun onAdDisplayed(rewardedAdUnit: PrebidRewardedAdUnit) = say("rewarded onAdDisplayed")
            override fun onAdFailed(rewardedAdUnit: PrebidRewardedAdUnit, exception: AdException) =
                failed("rewarded", exception)
            override fun onAdClicked(rewardedAdUnit: PrebidRewardedAdUnit) = say("rewarded onAdClicked")
            override fun onAdClosed(rewardedAdUnit: PrebidRewardedAdUnit) = say("rewarded onAdClosed")
            // reward is nullable, and the string template prints "null" when no reward object
            // comes.
            override fun onUserEarnedReward(rewardedAdUnit: PrebidRewardedAdUnit, reward: Reward?) =
                say("rewarded onUserEarnedReward: $reward")
        })
        rewarded.loadAd()

        // As BannerViewTest checks, this is sent as a GAM_ERROR project event carrying code 3, the
        // error text and the banner's config id. The event needs a loaded config to have a URL to
        // go to.
        banner.sendGAMErrorEvent(3, "No fill")
        say("GAM error reported")
        // Lets the SDK's events reach the server before the app ends.
        runMainLooper(2_000)
    }
}
