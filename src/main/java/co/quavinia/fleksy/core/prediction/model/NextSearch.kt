/*
 * Holds a search suggestion's brand, URL and provider as plain values.
 */
package co.quavinia.fleksy.core.prediction.model

data class NextSearch(val brand: String, val url: String, val provider: String)
