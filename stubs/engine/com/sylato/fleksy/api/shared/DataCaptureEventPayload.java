// Stand-in for the typing engine's data capture payload (the native engine is not available): one
// captured event; only the field of its type is set. The stand-in engine captures no data.
package com.sylato.fleksy.api.shared;

public class DataCaptureEventPayload {
    public DataCaptureKeyStrokeEventPayload keyStrokeEventData;
    public DataCaptureDeleteEventPayload deleteEventData;
    public DataCaptureKeyPlaneEventPayload keyPlaneEventData;
    public DataCaptureWordEventPayload wordEventData;
    public DataCaptureSwipeEventPayload swipeEventData;
    public DataCaptureSessionUpdateEventPayload sessionUpdateEventData;
    public DataCaptureStressUpdateEventPayload stressUpdateEventData;

    public enum FLKeyType {
        KeyTypeAlphanumeric, KeyTypeSymbolOrPunctuation, KeyTypeSpaceBar, KeyTypeBackspace, KeyTypeEnter,
        KeyTypeModifierKey, KeyTypeShift, KeyTypeAutomaticShift, KeyTypeAutomaticNumber, KeyTypeEmoji,
        KeyTypeTopBarPrediction, KeyTypeTopBarSuggestion
    }

    public enum FLKeyArea {
        KeyArea_QWASZ, KeyArea_ERDFXC, KeyArea_TYGV, KeyArea_UIHJBN, KeyArea_OPKLM, KeyArea_SuggestionBar
    }

    public enum FLScoredWordCorrectionType {
        FLScoredWordCorrectionTypeMissedSpace, FLScoredWordCorrectionTypeMistypedSpace,
        FLScoredWordCorrectionTypeEliminated, FLScoredWordCorrectionTypeTransposition,
        FLScoredWordCorrectionTypeMissingTap
    }
}
