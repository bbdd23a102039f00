/*
 * Holds the parsed remote configuration. `AdSdkManager` reads its sampling rates, kill switch,
 * auction timeout and bid request URL during startup.
 */
package net.almenex.adsdk.internal

internal data class SdkConfig(
    val customerId: String,
    val partnerId: String,
    val domainName: String,
    val countryCode: String,
    val auctionTimeOutMillis: Long,
    val projectEventSamplingRate: Int,
    val opportunityEventSamplingRate: Int,
    val mobEventSamplingRate: Int,
    val killSwitch: Boolean,
    val bidRequestUrl: String,
    val projectEventUrl: String,
    val opportunityEventUrl: String,
    val mobEventUrl: String,
)
