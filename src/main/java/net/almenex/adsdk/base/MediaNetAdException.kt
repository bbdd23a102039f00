/*
 * Defines the two fixed-message failures the SDK reports. They are a missing configuration and a
 * configuration whose kill switch disables the SDK.
 */
package net.almenex.adsdk.base

import net.almenex.adsdk.prebid.mobile.api.exceptions.AdException

sealed class MediaNetAdException(type: String, message: String) : AdException(type, message) {
    class ConfigFailureException : MediaNetAdException(
        "Config failure",
        "Config not available"
    )

    class KillSwitchException : MediaNetAdException(
        "SDK disabled",
        "Your contract with AdSdk has ended"
    )
}
