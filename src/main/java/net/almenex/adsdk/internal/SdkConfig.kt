/*
 * Holds the parsed remote configuration. `AdSdkManager` reads its sampling rates, kill switch,
 * auction timeout and bid request URL during startup.
 */
package net.almenex.adsdk.internal

internal data class SdkConfig(
    @JvmField val customerId: String,
    @JvmField val partnerId: String,
    @JvmField val domainName: String,
    @JvmField val countryCode: String,
    @JvmField val auctionTimeOutMillis: Long,
    @JvmField val projectEventSamplingRate: Int,
    @JvmField val opportunityEventSamplingRate: Int,
    @JvmField val mobEventSamplingRate: Int,
    @JvmField val killSwitch: Boolean,
    @JvmField val bidRequestUrl: String,
    @JvmField val projectEventUrl: String,
    @JvmField val opportunityEventUrl: String,
    @JvmField val mobEventUrl: String,
)
