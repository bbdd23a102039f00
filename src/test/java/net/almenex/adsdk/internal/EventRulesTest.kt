/*
 * Plain JUnit tests of BidConfigParser and EventRequestBuilder.buildEvent over one config. That
 * config has no mob_events URL or rate, a pro_event rate of 2 and an opp_event rate of 3. They
 * check which missing fields get defaults and which throw. They also check how opportunity events
 * encode formats, sizes, refresh and the config's timeout, and how project events pin the config
 * id and drop empty fields.
 */
package net.almenex.adsdk.internal

import net.almenex.adsdk.prebid.mobile.AdSize
import net.almenex.adsdk.prebid.mobile.api.data.AdUnitFormat.BANNER
import net.almenex.adsdk.prebid.mobile.api.data.AdUnitFormat.VIDEO
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.util.EnumSet

class EventRulesTest {
    private val json = """{"pub":{"cid":"c","pid":"p"},"tgt":{"dn":"d","cc":"US"},"pub_cfg":{"ks":true},
        "to":{"auc_to":1500},"urls":{"auc_layer":"a","pro_event":"pe","opp_event":"oe"},
        "log":{"pro_event":2,"opp_event":3}}"""
    private val builder = EventRequestBuilder().apply { config = BidConfigParser.parseConfig(JSONObject(json)) }

    @Test
    fun parserDefaultsOnlyTheMobEventFields() {
        // Only the mob-event fields fall back to defaults: rate 10 and an empty URL.
        assertEquals(10, builder.config.mobEventSamplingRate)
        assertEquals("", builder.config.mobEventUrl)
        // Renaming the to block or the cc field makes parsing throw, so those fields have no
        // defaults.
        assertThrows(JSONException::class.java) { BidConfigParser.parseConfig(JSONObject(json.replace("\"to\"", "\"t\""))) }
        assertThrows(JSONException::class.java) { BidConfigParser.parseConfig(JSONObject(json.replace("\"cc\"", "\"c2\""))) }
    }

    /**
     * The arguments are the builder, no event name, the GAM path, the config id, two sizes, the
     * event kind, no extras, the formats, the refresh flag, the transaction id and mask. With the
     * default mask 0x21, the passed formats and refresh flag come through.
     */
    private fun opportunity(formats: EnumSet<*>, isRefresh: Boolean, mask: Int = 0x21) = EventRequestBuilder.buildEvent(
        builder, null, "/gam", "cfg", listOf(AdSize(300, 250), AdSize(320, 50)),
        EventSettings.OPPORTUNITY_EVENT, null, formats, isRefresh, "tid-1", mask,
    )

    @Test
    fun opportunityEventsDescribeFormatsSizesAndRefresh() {
        val both = opportunity(EnumSet.of(BANNER, VIDEO), false)
        assertEquals("oe", both.baseUrl)
        assertEquals("AP", both.type)
        // For both formats, req_mtype<> joins the banner code 0 and the video code 2, already
        // percent-encoded. vplcmtt is 6 and insl is 0 when isRefresh is false.
        assertEquals(listOf("0%23%232", "6", "0"), listOf("req_mtype<>", "vplcmtt", "insl").map { both.params[it] })
        // Sizes join as WIDTHXHEIGHT with a pipe between them. lper is the config's opp_event rate
        // of 3, and tmax is its auc_to of 1500.
        assertEquals(listOf("300X250|320X50", "tid-1", "/gam", "3", "1500"),
            listOf("req_size", "req_tid", "dfpAdPath", "lper", "tmax").map { both.params[it] })
        // Video alone with refresh gives 2, 1, 1, and banner alone with refresh gives 0, 0, 1. So
        // insl follows isRefresh in each case here.
        val video = opportunity(EnumSet.of(VIDEO), true).params
        assertEquals(listOf("2", "1", "1"), listOf("req_mtype<>", "vplcmtt", "insl").map { video[it] })
        val banner = opportunity(EnumSet.of(BANNER), true).params
        assertEquals(listOf("0", "0", "1"), listOf("req_mtype<>", "vplcmtt", "insl").map { banner[it] })
        // 128 + 64 + 33: banner only, no refresh, whatever is passed.
        val masked = opportunity(EnumSet.of(VIDEO), true, 0xE1).params
        assertEquals(listOf("0", "0", "0"), listOf("req_mtype<>", "vplcmtt", "insl").map { masked[it] })
    }

    @Test
    fun projectEventsPinTheConfigIdAndTakeTheProjectUrl() {
        // The extras try to set crid to other; the blank transaction id and the null sizes test
        // which params are left out.
        val event = EventRequestBuilder.buildEvent(
            builder, "AD_LOADED_EVENT", "/gam", "cfg", null, EventSettings.PROJECT_EVENT,
            mapOf("crid" to "other", "extra" to "x"), null, false, " ", 128 + 64,
        )
        assertEquals("pe", event.baseUrl)
        assertEquals("PE", event.type)
        // crid and supcrid are both forced to the config id, so the extra crid is overridden,
        // while the extra key survives. lper is the pro_event rate of 2, and cid comes from the
        // pub block.
        assertEquals(listOf("cfg", "cfg", "x", "AD_LOADED_EVENT", "2", "c", "projectevents"),
            listOf("crid", "supcrid", "extra", "event", "lper", "cid", "evtid").map { event.params[it] })
        // A blank transaction id adds no req_tid, and null sizes add no req_size.
        assertFalse(event.params.containsKey("req_tid"))
        assertFalse(event.params.containsKey("req_size"))
    }
}
