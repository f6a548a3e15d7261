package co.quavinia.fleksy.core.keyboard.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The configuration class with a list of boolean values per event.
 *
 * @param keyStroke true by default to subscribe to all the keystrokes.
 * @param delete true by default to be notified of all the deletion events.
 * @param keyPlane false by default; to be notified when keypad is closed/opened.
 * @param word true by default to get a list of words by particular keystroke.
 * @param swipe true by default for each swiped word on the keypad.
 * @param sessionUpdate true by default to see the changes within the current session.
 * @param stressUpdate true by default... a shortcut to get the stress information.
 */
data class EventDataConfiguration(val keyStroke: Boolean = true,
                                  val delete: Boolean = true,
                                  val keyPlane: Boolean = false,
                                  val word: Boolean = true,
                                  val swipe: Boolean = true,
                                  val sessionUpdate: Boolean = true,
                                  val stressUpdate: Boolean = true) : DimensionConfiguration() {

    /**
     * The JSON carries the dimensions flat and the event flags nested under "subscribeToEvents";
     * the inherited fields are serialized only through this wrapper.
     */
    override fun toJson(gson: Gson): String =
        gson.toJson(Wrapper(screenWidthPixels,
            screenHeightPixels,
            screenWidthMillimeters,
            screenHeightMillimeters,
            screenHeightBottomOffsetPixels,
            EventsWrapper(keyStroke,
                delete,
                keyPlane,
                word,
                swipe,
                sessionUpdate,
                stressUpdate))
        )

    /**
     * Inner classes hold a reference to the outer instance; Gson skips that synthetic field, so
     * only the listed names appear.
     */
    inner class Wrapper(@SerializedName("screenWidthPixels") internal var screenWidthPixels: Int = 0,
                        @SerializedName("screenHeightPixels") internal var screenHeightPixels: Int = 0,
                        @SerializedName("screenWidthMillimeters") internal var screenWidthMillimeters: Float = 0f,
                        @SerializedName("screenHeightMillimeters") internal var screenHeightMillimeters: Float = 0f,
                        @SerializedName("screenHeightBottomOffsetPixels") internal var screenHeightBottomOffsetPixels: Float = 0f,
                        @SerializedName("subscribeToEvents") internal var subscribeToEvents: EventsWrapper = EventsWrapper())

    /**
     * The stressUpdate flag is written under the key "stressMonitor", and this parameter defaults
     * to false while the outer stressUpdate defaults to true.
     */
    inner class EventsWrapper(@SerializedName("keyStroke") val keyStroke: Boolean = true,
                              @SerializedName("delete") val delete: Boolean = true,
                              @SerializedName("keyPlane") val keyPlane: Boolean = false,
                              @SerializedName("word") val word: Boolean = true,
                              @SerializedName("swipe") val swipe: Boolean = true,
                              @SerializedName("sessionUpdate") val sessionUpdate: Boolean = true,
                              @SerializedName("stressMonitor") val stressMonitor: Boolean = false)
}
