/*
 * Covers BannerView: the load gates for a banner built in code and one built from XML attributes,
 * and reading those attributes with their defaults. It also covers how the ORTB setters merge JSON
 * into the stored config, and the GAM error project event. Private fields are read through
 * reflection from the class that declares them. Each test gets its own ConfigServer, shut down
 * afterwards.
 */
package net.almenex.adsdk.ad.rendering

import android.content.Context
import net.almenex.adsdk.ConfigServer
import net.almenex.adsdk.R
import net.almenex.adsdk.ad.rendering.gam.GamBannerEventHandler
import net.almenex.adsdk.initAndWait
import net.almenex.adsdk.loadAtEachGate
import net.almenex.adsdk.prebid.mobile.AdSize
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.BannerViewListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import net.almenex.adsdk.prebid.mobile.api.rendering.BannerView as PrebidBannerView

@RunWith(RobolectricTestRunner::class)
class BannerViewTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = ConfigServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Collects every failure; onAdLoaded throws, so a load that got past a gate and loaded would
     * fail the test.
     */
    private class Failures : BannerViewListener {
        val failures = mutableListOf<AdException>()
        override fun onAdLoaded(bannerView: PrebidBannerView) = throw AssertionError("loaded")
        override fun onAdDisplayed(bannerView: PrebidBannerView) = Unit
        override fun onAdFailed(bannerView: PrebidBannerView, exception: AdException) {
            failures += exception
        }
        override fun onAdClicked(bannerView: PrebidBannerView) = Unit
        override fun onAdClosed(bannerView: PrebidBannerView) = Unit
    }

    /**
     * getDeclaredField finds only fields declared on owner itself. So owner must be the declaring
     * class, which is why autoRefreshDelay is read through PrebidBannerView.
     */
    private fun field(target: Any, owner: Class<*>, name: String): Any? =
        owner.getDeclaredField(name).apply { isAccessible = true }.get(target)

    private fun assertLoadGates(banner: BannerView) {
        val listener = Failures()
        banner.setBannerListener(listener)
        // Same two gates as for the ad units: no config after a failed fetch, then the kill
        // switch.
        val wheres = server.loadAtEachGate(context, listener.failures) { banner.loadAd() }
        assertTrue(wheres.toString(), "BannerView.loadAd" in wheres)
    }

    @Test
    fun bannerInCodeFailsAtEachGate() {
        assertLoadGates(BannerView(context, "cfg-1", GamBannerEventHandler(context, "/123/gam", AdSize(300, 250))))
    }

    @Test
    fun bannerFromXmlAttributesReadsItsSettings() {
        // Attribute values go in as strings; the banner parses the width, the height and the
        // refresh interval as numbers.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.configId, "cfg-xml")
            .addAttribute(R.attr.adUnitId, "/123/xml")
            .addAttribute(R.attr.adWidth, "320")
            .addAttribute(R.attr.adHeight, "50")
            .addAttribute(R.attr.refreshIntervalSec, "30")
            .build()
        // The XML constructor builds its own GamBannerEventHandler from adUnitId, adWidth and
        // adHeight.
        val banner = BannerView(context, attrs)
        val handler = field(banner, BannerView::class.java, "eventHandler") as GamBannerEventHandler
        assertEquals("cfg-xml", field(banner, BannerView::class.java, "configId"))
        assertEquals("/123/xml", handler.gamAdUnitId)
        assertEquals(listOf(320, 50), handler.adSizeArray.flatMap { listOf(it.width, it.height) })
        assertEquals(30, field(banner, PrebidBannerView::class.java, "autoRefreshDelay"))
        assertLoadGates(banner)

        // With no attributes, the config id and ad unit id are empty, the size is 0 by 0, and the
        // refresh delay is 0.
        val bare = BannerView(context, Robolectric.buildAttributeSet().build())
        val bareHandler = field(bare, BannerView::class.java, "eventHandler") as GamBannerEventHandler
        assertEquals("", field(bare, BannerView::class.java, "configId"))
        assertEquals("", bareHandler.gamAdUnitId)
        assertEquals(listOf(0, 0), bareHandler.adSizeArray.flatMap { listOf(it.width, it.height) })
        assertEquals(0, field(bare, PrebidBannerView::class.java, "autoRefreshDelay"))
    }

    @Test
    fun ortbSettersMergeIntoTheCurrentConfig() {
        val banner = BannerView(context, "cfg-1", GamBannerEventHandler(context, "/123/gam"))
        // The second call adds adUnitPath beside adUnitCode inside ext.data. The merge goes down
        // into nested objects, and neither call replaces the other.
        banner.setImpOrtbConfig("""{"ext":{"data":{"adUnitCode":"cfg-1"}}}""")
        banner.setImpOrtbConfig("""{"ext":{"data":{"adUnitPath":"/123/gam"}}}""")
        val data = JSONObject(banner.impOrtbConfig).getJSONObject("ext").getJSONObject("data")
        assertEquals("cfg-1", data.getString("adUnitCode"))
        assertEquals("/123/gam", data.getString("adUnitPath"))

        banner.setGlobalOrtbConfig("""{"source":{"tid":"t-1"}}""")
        // source keeps tid and gains ext, and tmax is added. The exact string shows that existing
        // keys keep their place, with new ones after them.
        banner.setGlobalOrtbConfig("""{"source":{"ext":{"k":1}},"tmax":900}""")
        assertEquals("""{"source":{"tid":"t-1","ext":{"k":1}},"tmax":900}""", banner.globalOrtbConfig)

        // This puts unparseable text in the stored config; the next setter call then stores only
        // the new JSON.
        PrebidBannerView::class.java.getDeclaredField("globalOrtbConfig")
            .apply { isAccessible = true }.set(banner, "{not json")
        banner.setGlobalOrtbConfig("""{"tmax":500}""")
        assertEquals("""{"tmax":500}""", banner.globalOrtbConfig)
    }

    @Test
    fun gamErrorIsReportedAsProjectEvent() {
        // Init loads the config, which supplies the pro_event URL; it reports the kill switch, but
        // the GAM error event still goes out.
        server.configBody = server.config("acct-g")
        initAndWait(context, "acct-g")
        BannerView(context, "cfg-g", GamBannerEventHandler(context, "/123/gam")).sendGAMErrorEvent(3, "No fill")
        val event = server.nextAt("/pro")
        assertEquals("GAM_ERROR", event.queryParameter("event"))
        assertEquals("No fill", event.queryParameter("error"))
        assertEquals("3", event.queryParameter("code"))
        // crid and supcrid both take the banner's config id, cfg-g, and cid takes the account id.
        assertEquals("cfg-g", event.queryParameter("crid"))
        assertEquals("cfg-g", event.queryParameter("supcrid"))
        assertEquals("acct-g", event.queryParameter("cid"))
        assertEquals("projectevents", event.queryParameter("evtid"))
    }
}
