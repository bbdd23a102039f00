/*
 * Builds a browser-style user agent string from device build fields, for use when the WebView
 * value cannot be obtained.
 */
package net.almenex.adsdk.internal

import android.os.Build

internal object UserAgentBuilder {

    fun buildUserAgent(): String {
        val rawModel = Build.MODEL ?: ""
        val rawBrand = Build.MANUFACTURER ?: ""

        // If the model already begins with the manufacturer, the brand is not repeated. For
        // example, "Acme" with model "Acme X1" gives "Acme X1", and model "X1" also gives "Acme
        // X1". An empty manufacturer always matches, so the model is used alone.
        val modelName = if (rawModel.startsWith(rawBrand)) rawModel else "$rawBrand $rawModel"
        val osVersion = Build.VERSION.RELEASE

        return "Mozilla/5.0 (Linux; U; Android $osVersion; $modelName)"
    }
}
