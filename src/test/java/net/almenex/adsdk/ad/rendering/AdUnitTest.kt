/*
 * Checks that InterstitialAdUnit and RewardedAdUnit each refuse to load at both gates. The two
 * gates are a failed config fetch and a kill switch that is on. Each test installs a listener that
 * collects failures into one list, then hands it to loadAtEachGate. That helper runs two inits
 * with one load after each, checks the two exception types in order, and returns the where values
 * of the two /mob events. A listener's onAdLoaded throws, so a load that got past a gate and
 * loaded would fail the test.
 */
package net.almenex.adsdk.ad.rendering

import android.app.Activity
import android.content.Context
import net.almenex.adsdk.ConfigServer
import net.almenex.adsdk.ad.rendering.gam.GamInterstitialEventHandler
import net.almenex.adsdk.ad.rendering.gam.GamRewardedEventHandler
import net.almenex.adsdk.loadAtEachGate
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.InterstitialAdUnitListener
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener
import net.almenex.adsdk.prebid.mobile.rendering.interstitial.rewarded.Reward
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import net.almenex.adsdk.prebid.mobile.api.rendering.InterstitialAdUnit as PrebidInterstitialAdUnit
import net.almenex.adsdk.prebid.mobile.api.rendering.RewardedAdUnit as PrebidRewardedAdUnit

@RunWith(RobolectricTestRunner::class)
class AdUnitTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The GAM interstitial and rewarded handlers are built with an activity, not the application.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = ConfigServer()
    /**
     * loadAtEachGate expects exactly two entries here, one per gate, so any extra failure callback
     * fails the test.
     */
    private val failures = mutableListOf<AdException>()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun interstitialFailsAtEachGate() {
        val unit = InterstitialAdUnit(context, "cfg-i", GamInterstitialEventHandler(activity, "/123/inter"))
        unit.setInterstitialAdUnitListener(object : InterstitialAdUnitListener {
            override fun onAdLoaded(interstitialAdUnit: PrebidInterstitialAdUnit) = throw AssertionError("loaded")
            override fun onAdDisplayed(interstitialAdUnit: PrebidInterstitialAdUnit) = Unit
            override fun onAdFailed(interstitialAdUnit: PrebidInterstitialAdUnit, exception: AdException) {
                // passesLoadGates hands the unit itself, this, to onAdFailed. So the publisher
                // sees its own object, and not the adapter installed on the Prebid base.
                assertTrue(interstitialAdUnit === unit)
                failures += exception
            }
            override fun onAdClicked(interstitialAdUnit: PrebidInterstitialAdUnit) = Unit
            override fun onAdClosed(interstitialAdUnit: PrebidInterstitialAdUnit) = Unit
        })
        // The first init gets a 500, so no config is loaded. The second init loads a config with
        // the kill switch on.
        val wheres = server.loadAtEachGate(context, failures) { unit.loadAd() }
        // Of the two /mob events, one is the init's own kill-switch event and one is the event
        // from loadAd. A membership check therefore holds whichever of the two arrives first.
        assertTrue(wheres.toString(), "InterstitialAdUnit.loadAd" in wheres)
    }

    @Test
    fun rewardedFailsAtEachGate() {
        val unit = RewardedAdUnit(context, "cfg-r", GamRewardedEventHandler(activity, "/123/rewarded"))
        unit.setRewardedAdUnitListener(object : RewardedAdUnitListener {
            override fun onAdLoaded(rewardedAdUnit: PrebidRewardedAdUnit) = throw AssertionError("loaded")
            override fun onAdDisplayed(rewardedAdUnit: PrebidRewardedAdUnit) = Unit
            override fun onAdFailed(rewardedAdUnit: PrebidRewardedAdUnit, exception: AdException) {
                assertTrue(rewardedAdUnit === unit)
                failures += exception
            }
            override fun onAdClicked(rewardedAdUnit: PrebidRewardedAdUnit) = Unit
            override fun onAdClosed(rewardedAdUnit: PrebidRewardedAdUnit) = Unit
            override fun onUserEarnedReward(rewardedAdUnit: PrebidRewardedAdUnit, reward: Reward?) = Unit
        })
        val wheres = server.loadAtEachGate(context, failures) { unit.loadAd() }
        assertTrue(wheres.toString(), "RewardedAdUnit.loadAd" in wheres)
    }
}
