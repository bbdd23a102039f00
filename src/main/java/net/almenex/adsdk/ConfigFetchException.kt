/*
 * Exception type for a config-fetch failure, with its message also exposed as errorMessage.
 */
package net.almenex.adsdk

class ConfigFetchException(val errorMessage: String) : Exception(errorMessage)
