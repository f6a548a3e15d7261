/*
 * Holds one captured typing session as an immutable value with no logic of its own: session
 * metadata such as start time, time zone, language, layout and screen and keyboard sizes, then
 * many lists of key, prediction and autocorrect details, and lists of nested records for swipes,
 * words and deletions. The nested data classes are the element or field types those lists use.
 * Being data classes, all of them get generated equality, copy and toString from their constructor
 * properties.
 */
package co.quavinia.fleksy.core.testframework.models

/**
 * Data class for data capture
 *
 */
data class DataCaptureModel(
        val startUnixTime:          Long,
        val timeZone:               Float,
        val language:               String,
        val appContext:             String,
        val layout:                 String,
        val textField:              String,
        val screenSizePx:           Size,
        val keyboardArea:           Bounds,
        val screenSizeMm:           Size,
        val performances:           List<Any>,
        val keyTypes:               List<String>,
        val keyArea:                List<Int>,
        val keyCode:                List<Int>,
        val keyText:                List<String>,
        val pressTimes:             List<Long>,
        val releaseTimes:           List<Long>,
        val positionX:              List<Int>,
        val positionY:              List<Int>,
        val positionEndX:           List<Int>,
        val positionEndY:           List<Int>,
        val keyPress:               List<Location>,
        val keyPressEnd:            List<Location>,
        val keyCenter:              List<Location>,
        val keyBounds:              List<Bounds>,
        val predictionTimes:        List<Int>,
        val predictionLengths:      List<Int>,
        val predictionWords:        List<String>,
        val autocorrectTimes:       List<Int>,
        val autocorrectLengths:     List<Int>,
        val autocorrectOriginalWords: List<String>,
        val autocorrectWords:       List<String>,
        val swipeData:              List<SwipeCapture>,
        val wordsData:              List<WordData>,
        val text:                   String,
        val deleteData:             List<DeleteData>
)
{
    // Plain x/y pair of Floats used by the keyPress, keyPressEnd and keyCenter lists; the separate
    // positionX/positionY lists hold Int coordinates instead.
    data class Location(
            val x: Float,
            val y: Float
    )

    // Carries no unit of its own: both screenSizePx and screenSizeMm use it, so the field that
    // holds a Size decides whether it means pixels or millimetres.
    data class Size(
            val width: Float,
            val height: Float
    )

    // Stores an origin plus extent rather than two corners, so the far edge is x + width; with x
    // 10 and width 40 it lies at 50.
    data class Bounds(
            val x: Float,
            val y: Float,
            val width: Float,
            val height: Float
    )

    // One gesture record: its text fields and a timestamp, plus the gesture's points in list
    // order.
    data class SwipeCapture(
            val layout:             String,
            val context:            String,
            val candidate:          String,
            val word:               String,
            val selectedSuggestion: String,
            val timestamp:          Long,
            val points:             List<SwipePoint>
    )

    // Point coordinates are Floats; l is kept as a free String with no constraint.
    data class SwipePoint(
            val x:      Float,
            val y:      Float,
            val l:      String
    )

    // Per-word record whose autocorrection, prediction and swipe flags are independent Booleans,
    // so any mix of them can be stored.
    data class WordData(
            val originalWord:           String,
            val word:                   String,
            val autocorrection:         Boolean,
            val autocorrectionType:     String,
            val autocorrectionValue:    Int,
            val prediction:             Boolean,
            val swipe:                  Boolean,
            val linkedKeyId:            Int,
            val timestamp:              Long
    )

    // Deletion record whose type is a bare Int, with the word, the deleted text and a Long
    // timestamp.
    data class DeleteData(
            val word:           String,
            val delete:         String,
            val type:           Int,
            val timestamp:      Long
    )
}
