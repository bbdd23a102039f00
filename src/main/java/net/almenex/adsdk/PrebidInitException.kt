/*
 * Exception type for a Prebid initialisation failure, with its message also exposed as
 * errorMessage.
 */
package net.almenex.adsdk

class PrebidInitException(val errorMessage: String) : Exception(errorMessage)
