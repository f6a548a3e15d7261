/*
 * Defines the typed payloads for keyboard data-capture events as a sealed hierarchy. Each of the
 * seven event subclasses wraps exactly one nested data record: a key stroke, a delete, a key
 * plane, a word, a swipe, a session update or a stress update. Point and Rect are shared geometry
 * types and do not extend the base class. Because the base is sealed, a `when` over it can be
 * exhaustive without an else branch. Most record fields are `var` with defaults, so a record can
 * be built empty and filled in later.
 */
package co.quavinia.fleksy.core.bus.events

sealed class EventBasedDataCaptureEvent {

    /**
     * Coordinates here are Float, while Rect uses Double, so moving a value between the two needs
     * an explicit conversion.
     */
    data class Point(
        var x: Float = 0F,
        var y: Float = 0F
    )

    data class Rect (
        var x: Double = 0.0,
        var y: Double = 0.0,
        var width: Double = 0.0,
        var height: Double = 0.0
    )

    /**
     * Equality and hashCode come from the wrapped KeyStroke, so two events holding equal strokes
     * compare equal.
     */
    data class KeyStrokeCaptureEvent(val keyStroke: KeyStroke) : EventBasedDataCaptureEvent() {
        /**
         * Every field has a default, so `KeyStroke()` is valid. keyType and keyText start as null,
         * but keyArea starts as UNDEFINED, so that field never needs a null check.
         */
        data class KeyStroke(
            var pressTime: Long = 0,
            var releaseTime: Long = 0,
            var keyType: KeyType? = null,
            var keyText: String? = null,
            var keyArea: KeyArea = KeyArea.UNDEFINED,
            var keyCode: Int = 0,
            var keyPressBegin: Point? = null,
            var keyPressEnd: Point? = null,
            var keyCenter: Point? = null,
            var keyRectangle: Rect? = null
        )
        enum class KeyType {
            ALPHANUMERIC,
            PUNCTUATION,
            SPACEBAR,
            BACKSPACE,
            ENTER,
            MODIFIER_KEY,
            SHIFT,
            PREDICTION,
            TOGGLE_EMOJIS,
            AUTO_SHIFT,
            AUTO_TOGGLE_NUMBERS,
            OTHER,
            SUGGESTION
        }

        /**
         * UNDEFINED is the value a KeyStroke carries until a real area is assigned.
         */
        enum class KeyArea {
            QWASZ,
            ERDFXC,
            TYGV,
            UIHJBN,
            OPKLM,
            SUGGESTION_BAR,
            UNDEFINED
        }
    }

    data class DeleteCaptureEvent(val delete: Delete) : EventBasedDataCaptureEvent() {
        /**
         * typeDelete defaults to DELETE_CHARACTER, so a Delete built without arguments reports a
         * single-character deletion with timestamp 0.
         */
        data class Delete(
            var word: String? = null,
            var deleteCharacter: String? = null,
            var typeDelete: DeleteDataType = DeleteDataType.DELETE_CHARACTER,
            var timestamp: Long = 0
        ) {
            enum class DeleteDataType {
                DELETE_CHARACTER,
                DELETE_SPACE,
                UNDO_AC
            }
        }
    }

    data class KeyPlaneCaptureEvent(val keyPlane: KeyPlane) : EventBasedDataCaptureEvent() {
        /**
         * keys has no default and must always be passed. keyPlaneId falls back to QWERTY_LOWER.
         */
        data class KeyPlane(
            var keyPlaneId: KeyPlaneType = KeyPlaneType.QWERTY_LOWER,
            var keys: List<Key>
        ) {
            /**
             * Any use of ordinal or enum position depends on this declaration order, so inserting
             * an entry mid-list shifts the values of every later entry.
             */
            enum class KeyPlaneType {
                QWERTY_LOWER,
                QWERTY_UPPER,
                NUMBERS,
                SYMBOLS,
                QWERTY_AC_OFF_LOWER,
                EMOJIS,
                NUMBER_PAD,
                NUMBER_PAD_SYMBOLS,
                SHIFT_1,
                SHIFT_2,
                SHIFT_3,
                TEMP,
                NUMBERS_MINI,
                QWERTY_AC_OFF_UPPER,
                TWITTER_LOWER,
                TWITTER_UPPER,
                URL_LOWER,
                URL_UPPER,
                PHONE_PAD,
                PHONE_PAD_SYMBOLS,
                EMAIL_LOWER,
                EMAIL_UPPER,
                INVALID
            }

            data class Key(
                var center: Point? = null,
                var rectangle: Rect? = null,
                var label: String? = null
            )
        }
    }

    data class WordCaptureEvent(val word: Word) : EventBasedDataCaptureEvent() {
        /**
         * The three `is…` flags are Int rather than Boolean. autocorrectionType is nullable but
         * defaults to NONE, so it is null only when a caller sets it that way.
         */
        data class Word(
            var originalWord: String? = null,
            var word: String? = null,
            var timestamp: Long = 0,
            var autocorrectionType: AutocorrectionType? = AutocorrectionType.NONE,
            var autocorrectionNumber: Long = 0,
            var isAutoCorrectedWord: Int = 0,
            var isPredictedWord: Int = 0,
            var isSwipeWord: Int = 0,
            var uniP: Double = 0.0
        ) {
            enum class AutocorrectionType {
                MISSED_SPACE,
                MISTYPED_SPACE,
                ELIMINATED,
                TRANSPOSITION,
                MISSING_TAP,
                NONE
            }
        }
    }

    data class SwipeCaptureEvent(val swipe: Swipe) : EventBasedDataCaptureEvent() {
        /**
         * features and candidates have no default, so callers must pass them. Both the lists and
         * their elements are nullable, so readers must handle a null list and null entries.
         */
        data class Swipe(
            var context: String? = null,
            var features: List<SwipeFeature?>?,
            var word: String? = null,
            var selectedSuggestion: String? = null,
            var layout: String? = null,
            var timestamp: Long = 0,
            var candidates: List<CandidateData?>?
        ) {
            /**
             * point is an immutable required value, while timestamp and label can be changed after
             * construction.
             */
            data class SwipeFeature(
                val point: Point,
                var timestamp: Long = 0,
                var label: String? = null
            )

            data class CandidateData(
                var candidate: String? = null,
                var shapeProb: Double = 0.0,
                var finalProb: Double = 0.0
            )
        }
    }

    data class SessionUpdateCaptureEvent(val sessionUpdate: SessionUpdate) : EventBasedDataCaptureEvent() {
        /**
         * All numeric fields default to 0. textField is nullable and starts as TEXT.
         */
        data class SessionUpdate(
            var timeZone: Double = 0.0,
            var layout: String? = null,
            var textField: TextFieldType? = TextFieldType.TEXT,
            var language: String? = null,
            var languageVersion: String? = null,
            var appContext: String? = null,
            var keyboardAreaWidth: Int = 0,
            var keyboardAreaHeight: Int = 0,
            var screenWidthMm: Double = 0.0,
            var screenHeightMm: Double = 0.0,
            var screenWidthPx: Int = 0,
            var screenHeightPx: Int = 0,
            var startTimestamp: Long = 0,
            var endTimestamp: Long = 0
        ) {
            enum class TextFieldType {
                TEXT,
                PASSWORD,
                URL,
                EMAIL_ADDRESS,
                NUMBERS,
                TWITTER,
                WEBSEARCH,
                NO_SUGGESTIONS,
                USER_AC_OFF,
                TWITTER_AC_OFF,
                PHONE,
                UNDEFINED
            }
        }
    }

    data class StressUpdateCaptureEvent(val stressUpdate: StressUpdate) : EventBasedDataCaptureEvent() {
        /**
         * Both fields are `val` with no defaults, so a StressUpdate is immutable. Use `copy()` to
         * get a changed version.
         */
        data class StressUpdate(
            val regime: Regime,
            val stress: StressStatus
        ) {
            enum class Regime {
                TRAINING, INFERENCE
            }
            enum class StressStatus {
                STRESS_DETECTED, NO_STRESS_DETECTED, UNDEFINED
            }
        }
    }
}
