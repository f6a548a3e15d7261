/*
 * Holds the on/off switches and a few integer settings that decide which user data dimensions get
 * recorded, and turns them into JSON through the toJson override of DimensionConfiguration. The
 * internal constructor keeps outside modules from building custom instances. Gson writes each
 * field under its @SerializedName key, and the two Int settings take their values from the nested
 * constant objects. Most flags default to true, while the accelerometer, distance, limited and
 * histogram options default to false.
 */
package co.quavinia.fleksy.core.keyboard.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Configures which user data dimensions are stored. Every parameter has a
 * default value, so the class also offers a zero parameter constructor,
 * and it is serialized to JSON with Gson.
 */
data class FLDataConfiguration internal constructor(
        @SerializedName("dataText") val dataText: Boolean = true,
        @SerializedName("dataSwipe") val dataSwipe: Boolean = true,
        @SerializedName("dataEmoji") val dataEmoji: Boolean = true,
        @SerializedName("dataLayout") val dataLayout: Boolean = true,
        @SerializedName("dataTextField") val dataTextField: Boolean = true,
        @SerializedName("dataLanguage") val dataLanguage: Boolean = true,
        @SerializedName("dataType") val dataType: Boolean = true,
        @SerializedName("dataArea") val dataArea: Boolean = true,
        @SerializedName("dataCode") val dataCode: Boolean = true,
        @SerializedName("dataPosition") val dataPosition: Boolean = true,
        @SerializedName("dataPress") val dataPress: Boolean = true,
        @SerializedName("dataKeyPress") val dataKeyPress: Boolean = true,
        @SerializedName("dataKeyCenter") val dataKeyCenter: Boolean = true,
        @SerializedName("dataKeyBounds") val dataKeyBounds: Boolean = true,
        @SerializedName("dataConfigCoordinate") val dataConfigCoordinate: Int = DataConfigCoordinate.SCREEN_PIXEL,
        @SerializedName("dataWord") val dataWord: Boolean = true,
        @SerializedName("dataDelete") val dataDelete: Boolean = true,
        @SerializedName("dataKeyPlane") val dataKeyPlane: Boolean = true,
        @SerializedName("dataKeyText") val dataKeyText: Boolean = true,
        @SerializedName("dataPositionEnd") val dataPositionEnd: Boolean = true,
        @SerializedName("dataKeyPressEnd") val dataKeyPressEnd: Boolean = true,
        @SerializedName("dataPredictionsTouch") val dataPredictionsTouch: Boolean = true,
        @SerializedName("dataPrediction") val dataPrediction: Boolean = true,
        @SerializedName("dataAccelerometer") val dataAccelerometer: Boolean = false,
        @SerializedName("dataConfigFormat") val dataConfigFormat: Int = DataConfigFormat.STANDARD,
        @SerializedName("dataAutocorrection") val dataAutocorrection: Boolean = true,
        @SerializedName("distanceFromLastTouch") val dataDistanceFromLastTouch: Boolean = false,
        @SerializedName("dataKeyPositionLimited") val dataKeyPositionLimited: Boolean = false,
        @SerializedName("dataAutocorrectionLimited") val dataAutocorrectionLimited: Boolean = false,
        @SerializedName("dataWordLimited") val dataWordLimited: Boolean = false,
        @SerializedName("dataPredictionLimited") val dataPredictionLimited: Boolean = false,
        @SerializedName("dataSwipeLimited") val dataSwipeLimited: Boolean = false,
        @SerializedName("dataDeleteLimited") val dataDeleteLimited: Boolean = false,
        @SerializedName("interKeyTimeHistogram") val interKeyTimeHistogram: Boolean = false,
        @SerializedName("interKeyTimeHistogramInterval") val interKeyTimeHistogramInterval: Int = 50,
        @SerializedName("interKeyTimeHistogramCount") val interKeyTimeHistogramCount: Int = 21
) : DimensionConfiguration() {

    // Gson builds the JSON by reflecting over this object's fields, so the keys are the
    // @SerializedName strings, not the Kotlin names. For example, dataDistanceFromLastTouch is
    // written as "distanceFromLastTouch". Every field is a non-null primitive, so each one is
    // written whatever the caller's Gson null settings are. Other settings of the passed Gson,
    // such as pretty printing, still apply.
    override fun toJson(gson: Gson): String {
        return gson.toJson(this)
    }
    // These constants are plain Ints for dataConfigFormat. Nothing here checks that the field
    // holds one of them, so any Int passes through to the JSON unchanged.
    object DataConfigFormat {

        /**
         * This is the default for dataConfigFormat.
         */
        const val STANDARD = 0

        /**
         * This is the only format value besides the default.
         */
        const val GROUP_BY_TAP = 1
    }

    // These are the values for dataConfigCoordinate, which defaults to SCREEN_PIXEL (0). Per their
    // own comments, KEYBOARD and INTERNAL_KEYBOARD list y before x, unlike the two pixel modes.
    // Like the format constants, the field is a plain Int and is not checked against this set.
    object DataConfigCoordinate {

        /**
         * Raw x,y coordinates on the screen.
         */
        const val SCREEN_PIXEL = 0

        /**
         * Keyboard key coordinates.
         */
        const val KEYBOARD_PIXEL = 1

        /**
         * [y,x] coordinate referenced to the current raw data grid.
         */
        const val KEYBOARD = 2

        /**
         * y,x coordinate referenced to the internal designed grid.
         */
        const val INTERNAL_KEYBOARD = 3
    }
}
