/*
 * Immutable record of one analytics event; its type selects the sampling rate and its params
 * become URL query parameters.
 */
package net.almenex.adsdk.internal

data class Event(
    val name: String,
    val timeStamp: Long,
    val baseUrl: String,
    val params: Map<String, String>,
    val type: String
) {
    // capture at creation time, not at send time
    constructor(name: String, baseUrl: String, params: Map<String, String>, type: String) :
        this(name, System.currentTimeMillis(), baseUrl, params, type)
}
