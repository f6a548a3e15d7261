package co.quavinia.fleksy.services.languages

import com.google.gson.annotations.SerializedName

/**
 * A feature a language pack declares in the manifest; names it does not know read as null.
 */
enum class LanguageCapability {
    /**
     * Gson maps the manifest's lower-case name onto this constant.
     */
    @SerializedName("swipe")
    SWIPE
}
