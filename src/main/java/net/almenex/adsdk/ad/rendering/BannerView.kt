/*
 * Extends the Prebid banner view so that each load is gated on SDK state and tagged for analytics.
 * loadAd refuses to run before config is loaded or while the kill switch is on, and reports that
 * failure straight to the publisher listener. Otherwise it draws a fresh transaction id, merges it
 * and the ad unit identifiers into the OpenRTB config, sends bid-request events and then delegates
 * to the base load. The overridden ORTB setters merge into the current JSON instead of replacing
 * it. setBannerListener wraps the publisher listener so that ad-loaded events are reported with
 * the same transaction id. The XML constructor reads its arguments through companion helpers,
 * since a delegating constructor cannot use instance members.
 */
package net.almenex.adsdk.ad.rendering

import android.content.Context
import android.util.AttributeSet
import java.util.EnumSet
import java.util.UUID
import net.almenex.adsdk.MediaNetAdSDK
import net.almenex.adsdk.R
import net.almenex.adsdk.ad.rendering.gam.GamBannerEventHandler
import net.almenex.adsdk.internal.Analytics
import net.almenex.adsdk.internal.EventRequestBuilder
import net.almenex.adsdk.internal.EventSettings
import net.almenex.adsdk.internal.GamAdUnitIdProvider
import net.almenex.adsdk.prebid.mobile.AdSize
import net.almenex.adsdk.prebid.mobile.OpenRtbMerger
import net.almenex.adsdk.prebid.mobile.api.data.AdUnitFormat
import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException
import net.almenex.adsdk.prebid.mobile.api.rendering.BannerView as PrebidBannerView
import net.almenex.adsdk.prebid.mobile.api.rendering.listeners.BannerViewListener
import net.almenex.adsdk.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * A drop-in banner ad view built on the Prebid banner view.
 *
 * Can be created in code or inflated from XML with the `configId`, `adUnitId`, `adWidth`,
 * `adHeight` and optional `refreshIntervalSec` attributes.
 */
class BannerView(
    context: Context,
    private val configId: String,
    private val eventHandler: BannerEventHandler,
) : PrebidBannerView(context, configId, eventHandler) {

    /**
     * Empty when the event handler does not implement GamAdUnitIdProvider; an empty id makes
     * loadAd skip the adUnitPath imp config, though events still carry the empty string.
     */
    private val gamAdUnitId: String = (eventHandler as? GamAdUnitIdProvider)?.gamAdUnitId ?: ""
    /**
     * Kept apart from the base listener so that loadAd's early-failure paths can notify it
     * directly and the wrapper installed by setBannerListener can forward to it.
     */
    private var publisherListener: BannerViewListener? = null
    /**
     * Set by each loadAd and reused by the ad-loaded and GAM error events so they share that
     * load's transaction id; null until loadAd first gets past its config and kill-switch checks.
     */
    private var tid: String? = null

    /**
     * XML inflation constructor.
     * Reads the config id, GAM ad unit id, ad size and optional refresh interval (seconds)
     * from the MediaNetBannerView styleable attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        readConfigId(context, attrs),
        GamBannerEventHandler(
            context,
            readAdUnitId(context, attrs),
            readAdSize(context, attrs),
        ),
    ) {
        // Zero, which is the value when the attribute is missing or attrs is null, and negative
        // values both leave the base view's auto-refresh setting untouched.
        val interval = readRefreshInterval(context, attrs)
        if (interval > 0) setAutoRefreshDelay(interval)
    }

    override fun setGlobalOrtbConfig(ortbConfig: String?) {
        // A null, blank or unparseable existing config counts as an empty object, so a bad stored
        // value is dropped rather than thrown; the new fragment is then combined with it by
        // OpenRtbMerger.globalMerge and stored as a string.
        val existing = globalOrtbConfig?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    JSONObject(it)
                } catch (e: JSONException) {
                    JSONObject()
                }
            }
            ?: JSONObject()
        super.setGlobalOrtbConfig(OpenRtbMerger.globalMerge(existing, ortbConfig).toString())
    }

    override fun setImpOrtbConfig(ortbConfig: String?) {
        // Same merge as setGlobalOrtbConfig but for the imp-level config, so loadAd's separate
        // adUnitCode and adUnitPath calls are each combined with the value already set.
        val existing = impOrtbConfig?.takeIf { it.isNotBlank() }
            ?.let {
                try {
                    JSONObject(it)
                } catch (e: JSONException) {
                    JSONObject()
                }
            }
            ?: JSONObject()
        super.setImpOrtbConfig(OpenRtbMerger.globalMerge(existing, ortbConfig).toString())
    }

    override fun setBannerListener(bannerListener: BannerViewListener?) {
        publisherListener = bannerListener

        // Always installs a wrapper, even for a null listener; each callback forwards to
        // publisherListener first, and only onAdLoaded adds work of its own.
        super.setBannerListener(object : BannerViewListener {
            override fun onAdLoaded(bannerView: PrebidBannerView) {
                publisherListener?.onAdLoaded(bannerView)
                val eventManager = MediaNetAdSDK.getEventManager()
                // The ad-loaded event reuses tid from the load that produced it;
                // MediaNetAdSDK.getEventManager throws if init was never called.
                Analytics.sendEvent(
                    EventRequestBuilder.buildEvent(
                        eventManager.requestBuilder,
                        "AD_LOADED_EVENT",
                        gamAdUnitId,
                        configId,
                        eventHandler.adSizeArray?.toList(),
                        EventSettings.PROJECT_EVENT,
                        mutableMapOf<String, String>(),
                        null,
                        false,
                        tid,
                        128 + 64,
                    )
                )
            }

            override fun onAdDisplayed(bannerView: PrebidBannerView) {
                publisherListener?.onAdDisplayed(bannerView)
            }

            override fun onAdFailed(bannerView: PrebidBannerView, exception: AdException) {
                publisherListener?.onAdFailed(bannerView, exception)
            }

            override fun onAdClicked(bannerView: PrebidBannerView) {
                publisherListener?.onAdClicked(bannerView)
            }

            override fun onAdClosed(bannerView: PrebidBannerView) {
                publisherListener?.onAdClosed(bannerView)
            }
        })
    }

    override fun loadAd() {
        // Throws IllegalStateException when MediaNetAdSDK.init has not run; after init, config may
        // still be null while loading, which the gates catch. These failures go only to
        // publisherListener; no request is made and no transaction id is drawn, so tid keeps the
        // previous load's value.
        if (!passesLoadGates("BannerView.loadAd") { publisherListener?.onAdFailed(this, it) }) return
        // A new UUID for every load, so two consecutive loads produce two different tids, each
        // written into source.tid of the global config.
        val transactionId = UUID.randomUUID().toString().also { tid = it }
        setGlobalOrtbConfig("""{"source":{"tid":"$transactionId"}}""")

        if (configId.isNotBlank()) {
            setImpOrtbConfig("""{"ext":{"data":{"adUnitCode":"$configId"}}}""")
        }
        if (gamAdUnitId.isNotBlank()) {
            setImpOrtbConfig("""{"ext":{"data":{"adUnitPath":"$gamAdUnitId"}}}""")
        }

        val eventManager = MediaNetAdSDK.getEventManager()
        Analytics.sendEvent(
            EventRequestBuilder.buildEvent(
                eventManager.requestBuilder,
                "BID_REQUEST_TO_SERVER",
                gamAdUnitId,
                configId,
                eventHandler.adSizeArray?.toList(),
                EventSettings.PROJECT_EVENT,
                mutableMapOf<String, String>(),
                null,
                false,
                transactionId,
                128 + 64,
            )
        )
        // A non-null videoPlacementType reports the unit as VIDEO; otherwise it is reported as
        // BANNER.
        val isVideo = videoPlacementType != null
        MediaNetAdSDK.getEventManager().sendAdEvent(
            gamAdUnitId,
            configId,
            eventHandler.adSizeArray?.toList(),
            if (isVideo) EnumSet.of(AdUnitFormat.VIDEO) else EnumSet.of(AdUnitFormat.BANNER),
            false,
            transactionId,
        )
        // Called last so that the transaction id, imp data and analytics events are all in place
        // before the base view issues its request.
        super.loadAd()
    }

    /**
     * Reports a GAM error for this banner, with its code and message, as an SDK event.
     */
    fun sendGAMErrorEvent(errorCode: Int, errorMessage: String) {
        // Ad sizes are sent as null here and the code as text, so errorCode 3 becomes "3"; tid is
        // null if loadAd never got past its checks.
        val manager = MediaNetAdSDK.getEventManager()
        val details = mutableMapOf("error" to errorMessage, "code" to errorCode.toString())
        Analytics.sendEvent(
            EventRequestBuilder.buildEvent(
                manager.requestBuilder,
                "GAM_ERROR",
                gamAdUnitId,
                configId,
                null,
                EventSettings.PROJECT_EVENT,
                details,
                null,
                false,
                tid,
                128 + 64,
            )
        )
    }

    companion object {
        /**
         * Each reader obtains and recycles its own TypedArray in finally, and returns an empty or
         * zero default when attrs is null or the attribute is missing.
         */
        private fun readConfigId(context: Context, attrs: AttributeSet?): String {
            if (attrs == null) return ""
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MediaNetBannerView, 0, 0)
            return try {
                typedArray.getString(R.styleable.MediaNetBannerView_configId) ?: ""
            } finally {
                typedArray.recycle()
            }
        }

        private fun readAdUnitId(context: Context, attrs: AttributeSet?): String {
            if (attrs == null) return ""
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MediaNetBannerView, 0, 0)
            return try {
                typedArray.getString(R.styleable.MediaNetBannerView_adUnitId) ?: ""
            } finally {
                typedArray.recycle()
            }
        }

        /**
         * A missing width or height becomes 0, so AdSize(0, 0) results when neither is set.
         */
        private fun readAdSize(context: Context, attrs: AttributeSet?): AdSize {
            if (attrs == null) return AdSize(0, 0)
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MediaNetBannerView, 0, 0)
            return try {
                val w = typedArray.getInt(R.styleable.MediaNetBannerView_adWidth, 0)
                val h = typedArray.getInt(R.styleable.MediaNetBannerView_adHeight, 0)
                AdSize(w, h)
            } finally {
                typedArray.recycle()
            }
        }

        private fun readRefreshInterval(context: Context, attrs: AttributeSet?): Int {
            if (attrs == null) return 0
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MediaNetBannerView, 0, 0)
            return try {
                typedArray.getInt(R.styleable.MediaNetBannerView_refreshIntervalSec, 0)
            } finally {
                typedArray.recycle()
            }
        }
    }
}
