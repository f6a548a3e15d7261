// Stand-in for the typing engine's listener (the native engine is not available): the callbacks
// through which FleksyAPI answers the app. The stand-in engine calls them synchronously, on the
// thread that called into FleksyAPI. The constructor's arguments are kept for the app's call form
// and not used.
package com.sylato.fleksy.api;

import com.sylato.fleksy.api.shared.DataCaptureEventPayload;

public abstract class FleksyListenerInterface {

    public FleksyListenerInterface(Object owner, boolean synchronous) {
    }

    // Key/value store the engine keeps its own preferences in.
    public abstract boolean getBoolean(String key, boolean defaultValue);
    public abstract void putBoolean(String key, boolean value);
    public abstract float getFloat(String key, float defaultValue);
    public abstract void putFloat(String key, float value);
    public abstract long getLong(String key, long defaultValue);
    public abstract void putLong(String key, long value);
    public abstract String getString(String key, String defaultValue);
    public abstract void putString(String key, String value);
    public abstract int getInt(String key, int defaultValue);
    public abstract void putInt(String key, int value);
    public abstract void removeKey(String key);
    public abstract boolean containsKey(String key);
    public abstract void onBeginPreferenceEdit();
    public abstract void onEndPreferenceEdit();

    // Text: the engine edits the field only through these.
    public abstract void onBeginBatchEdit();
    public abstract void onEndBatchEdit();
    public abstract void onSetComposingRegion(int start, int end);
    public abstract void onSetComposingText(String text, int cursorPosition);
    public abstract void onSetInputtingText(String text, int cursorPosition);
    public abstract void onSetConvertingText(String text, int cursorPosition);
    public abstract void onCommitText(String text);
    public abstract void onChangeSelection(int start, int end);
    public abstract FLEditorState onRequestEditorState();

    // Keyboard.
    public abstract void onUpdateKeyboardUI();
    public abstract void onChangeKeyboardLayout(int keyboardId);
    public abstract void onChangeButtonType(int fromType, int toType);
    /** Offers a key to the app first; true means the app handled it and the engine does nothing. */
    public abstract boolean onButtonPressed(int buttonType, int buttonId);
    public abstract void onLanguageButtonPress(boolean next);

    // Suggestions (type is an FLEnums.FLSuggestionsType ordinal) and predictions.
    public abstract void onReceiveSuggestions(String[] suggestions, int selectedIndex, int type);
    public abstract void onSelectedSuggestionChanged(int index);
    public abstract void onReceiveSuggestions2D(String[][] suggestions);
    public abstract void onReceiveEmojiSuggestions(String[] suggestions);
    public abstract void onReceiveCurrentWordPredictions(String[] predictions, int[] types);
    public abstract void onReceiveHighlightsSuggestions(String text, String json);

    // Dictionary (type is an FLEnums.FLDictionaryChangeEvent ordinal), messages (an
    // FLEnums.FLMessageType ordinal) and speech.
    public abstract void onDictionaryModified(int type, String word);
    public abstract void onMessageReceived(int type, String message);
    public abstract void onSpeak(String text, boolean canHandleOverlap);

    // Data capture and analytics.
    public abstract void onReportCorrectionCounts(String word, int c0, int c1, int c2, int c3, int c4, int c5, int c6);
    public abstract void onReportNoiseEstimation(String textField, double mean, double variance);
    public abstract void onDataCaptureEventOccurred(int captureEventType, DataCaptureEventPayload payload);
    public abstract long onWillBeginDataCollectionStream();
    public abstract String onDidBeginDataCollectionStream(long id);
    public abstract void onAddBytesToDataCollectionStream(long id, byte[] bytes);
    public abstract void onEndDataCollectionStream(long id, boolean cancelInsteadOfFinish, byte[] bytes,
                                                   String debugPath);
}
