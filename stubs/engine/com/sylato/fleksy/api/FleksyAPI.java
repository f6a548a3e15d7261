// Stand-in for the typing engine's Java face (the native engine is not available). It keeps four
// key planes (FLEnums.FLKeyboardID ordinals 0 letters lower case, 1 upper case, 2 numbers,
// 3 symbols) laid out in the size given by setPlatformKeyboardSize, hit-tests taps on the active
// plane and answers through the listener, synchronously, on the caller's thread:
// - a letter or digit (button type 1) extends the composing word: the old word's region is marked,
//   the new word is set as composing text and its region marked; suggestions and current-word
//   predictions follow (the typed word, then the user's and the pack's words that start with it,
//   but for the flagged words given by updateFlaggedWordsFile);
// - space (5), punctuation (14), an emoji or a tapped prediction finish the word with that text:
//   the region is marked, the word plus the text is set, then the region collapses at the caret
//   (an emoji is followed by a space, as the setting FLSettingKeys.ADDS_SPACE_AFTER_EMOJI_KEY asks);
// - backspace (6) shortens the word, or with none asks the app to delete (FLMessageType_BACKSPACE);
// - enter (3) finishes the word, then sets "\n";
// - shift (2, 22, 23), numbers (15), symbols (8) and letters (12) change the active plane before
//   sendTap returns, and report it through onChangeKeyboardLayout.
// Every key but a letter is first offered to the app through onButtonPressed. The caret is asked
// from the app (onRequestEditorState) at a session's first edit and then followed; a selection
// change that is not the echo of the engine's own edits drops the composing word. The language pack
// is plain text (see com.sylato.fleksy.standin.LanguagePack); the user's words and shortcuts are
// com.sylato.fleksy.standin.WordStore. Members the project does not need for typing do nothing,
// or answer false or empty.
package com.sylato.fleksy.api;

import static com.sylato.fleksy.api.FLEnums.FLButtonType.*;

import com.google.gson.Gson;
import com.sylato.fleksy.api.shared.FileDescriptorData;
import com.sylato.fleksy.api.shared.JetFileMetaData;
import com.sylato.fleksy.standin.LanguagePack;
import com.sylato.fleksy.standin.WordStore;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FleksyAPI {
    private static final int LOWER = 0, UPPER = 1, NUMBERS = 2, SYMBOLS = 3, ROWS = 4;
    private static final int CAP_ALL = FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_ALL.ordinal();

    /** Rows of each plane, keys separated by spaces; "space" is the space bar. */
    private static final String[][] PLANES = {
            {"q w e r t y u i o p", "a s d f g h j k l", "⇧ z x c v b n m ⌫", "123 ☺ space . ⏎"},
            {"Q W E R T Y U I O P", "A S D F G H J K L", "⇧ Z X C V B N M ⌫", "123 ☺ space . ⏎"},
            {"1 2 3 4 5 6 7 8 9 0", "- / : ; ( ) $ & @ \"", "#+= . , ? ! ' ⌫", "ABC ☺ space . ⏎"},
            {"[ ] { } # % ^ * + =", "_ \\ | ~ < > € £ ¥ •", "123 . , ? ! ' ⌫", "ABC ☺ space . ⏎"}};
    /** Special keys: label, button type (shift's depends on the state) and width in key units. */
    private static final String[] SPECIAL_LABELS = {"⇧", "⌫", "⏎", "123", "#+=", "ABC", "☺", "space"};
    private static final int[] SPECIAL_TYPES = {FLButtonType_Shift_Off, FLButtonType_Backspace, FLButtonType_Enter,
            FLButtonType_Numbers, FLButtonType_Symbols, FLButtonType_Letters_Switch, FLButtonType_Magic, FLButtonType_Space};
    private static final float[] SPECIAL_WIDTHS = {1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1f, 5f};
    private static final String ACCENTED = "aàáâäãå eèéêë iìíîï oòóôöõ uùúûü cç nñ";
    private static final String[] PUNCTUATION = {".", ",", "?", "!", "'", "\"", ":", ";", "-"};
    private static final int MAX_COMPLETIONS = 3;

    private final FleksyListenerInterface listener;
    private final LanguagePack pack;
    private final String layout;
    private float width;
    private float height;
    private int activeKeyboardID = LOWER;
    private boolean capsLock;
    private int capitalizationMode;
    private boolean suggestionsShown = true;
    /** The composing word; it always ends at the caret. */
    private final StringBuilder word = new StringBuilder();
    private int cursor;
    /** False from a session's start until the caret is known; the first edit asks the app for it. */
    private boolean cursorKnown;
    /** Carets left by the engine's own edits, which the editor reports back as selection changes. */
    private final ArrayDeque<Integer> echoes = new ArrayDeque<>();
    /** The setting FLEnums.FLSettingKeys.ADDS_SPACE_AFTER_EMOJI_KEY: a space follows each emoji. */
    private boolean spaceAfterEmoji = true;
    private boolean voiceFeedback;

    public FleksyAPI(FleksyListenerInterface listener, FLUserWordManager wordManager, FileDescriptor fd,
                     long startOffset, long length, String layout, String downloadPath, String settingsJson,
                     String resDir) {
        this(listener, new FileDescriptorData(fd, startOffset, length), layout, settingsJson);
    }

    public FleksyAPI(FleksyListenerInterface listener, FLUserWordManager wordManager, String packPath, String layout,
                     String downloadPath, String settingsJson, String resDir) {
        this(listener, new FileDescriptorData(packPath), layout, settingsJson);
    }

    private FleksyAPI(FleksyListenerInterface listener, FileDescriptorData packData, String layout,
                      String settingsJson) {
        this.listener = listener;
        this.layout = layout;
        try {
            pack = LanguagePack.read(packData);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Object> settings = new Gson().fromJson(settingsJson, Map.class);
        setSettings(settings.keySet().toArray(new String[0]), settings.values().toArray());
    }

    // region Language packs

    public static boolean isValidLanguagePack(String path) {
        try {
            LanguagePack.read(new FileDescriptorData(path));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static JetFileMetaData getJetFileMetaData(FileDescriptorData data) {
        try {
            LanguagePack pack = LanguagePack.read(data);
            return new JetFileMetaData(pack.version, pack.keyboardNames, pack.keyboardNames[0]);
        } catch (IOException e) {
            return new JetFileMetaData(null, null, null);
        }
    }

    // endregion

    // region Layout

    public void setPlatformKeyboardSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public int getRowCount(int keyboardId) {
        return ROWS;
    }

    public String getCurrentKeyboardLayoutName() {
        return layout;
    }

    public int getActiveKeyboardID() {
        return activeKeyboardID;
    }

    /** Planes other than the four kept here are ignored. */
    public void setActiveKeyboard(int keyboardId, boolean temporary) {
        if (keyboardId >= LOWER && keyboardId <= SYMBOLS) changeKeyboard(keyboardId);
    }

    /** New keys on every call: callers change the keys they get. */
    public FLKey[] getButtonsForKeyboard(int keyboardId) {
        if (keyboardId < LOWER || keyboardId > SYMBOLS) return new FLKey[0];
        List<FLKey> keys = new ArrayList<>();
        float unit = width / 10f;
        float rowHeight = height / ROWS;
        for (int row = 0; row < ROWS; row++) {
            String[] labels = PLANES[keyboardId][row].split(" ");
            // Plain keys are one unit wide in a row without special keys (the row is centred),
            // and share what the special keys leave otherwise.
            float fixed = 0f;
            int plain = 0;
            for (String label : labels) {
                int special = special(label);
                if (special < 0) plain++;
                else fixed += SPECIAL_WIDTHS[special];
            }
            float plainWidth = fixed == 0f ? 1f : (10f - fixed) / plain;
            float left = (10f - fixed - plain * plainWidth) / 2f;
            for (String label : labels) {
                int special = special(label);
                float units = special < 0 ? plainWidth : SPECIAL_WIDTHS[special];
                int type = special < 0
                        ? (Character.isLetterOrDigit(label.codePointAt(0)) ? FLButtonType_Letter : FLButtonType_Punctuation)
                        : special == 0
                        ? (keyboardId == LOWER ? FLButtonType_Shift_Off : capsLock ? FLButtonType_Caps_On : FLButtonType_Shift_On)
                        : SPECIAL_TYPES[special];
                String shown = special == 7 ? " " : label;
                String[] accents = accentsOf(label);
                String[] keyLabels = new String[accents.length + 1];
                keyLabels[0] = shown;
                System.arraycopy(accents, 0, keyLabels, 1, accents.length);
                keys.add(new FLKey(keyLabels, accents, "", shown, shown, (left + units / 2f) * unit,
                        (row + 0.5f) * rowHeight, units / 10f, type, keys.size(), units * unit, rowHeight, false,
                        keyboardId));
                left += units;
            }
        }
        return keys.toArray(new FLKey[0]);
    }

    private static int special(String label) {
        for (int i = 0; i < SPECIAL_LABELS.length; i++) if (SPECIAL_LABELS[i].equals(label)) return i;
        return -1;
    }

    private static String[] accentsOf(String label) {
        for (String group : ACCENTED.split(" ")) {
            String upper = group.toUpperCase(Locale.ROOT);
            if (group.substring(0, 1).equals(label)) return group.substring(1).split("");
            if (upper.substring(0, 1).equals(label)) return upper.substring(1).split("");
        }
        return new String[0];
    }

    public String[] getLongPressOptsForButton(int buttonType) {
        return buttonType == FLButtonType_Punctuation ? PUNCTUATION.clone() : new String[0];
    }

    public boolean createTemporaryKeyboard(float x, float y, String[] labels, TempKeyboardOptions options) {
        return false;
    }

    public void setCapitalizationMode(int mode) {
        capitalizationMode = mode;
        if (mode == CAP_ALL) {
            capsLock = true;
            changeKeyboard(UPPER);
        } else if (capsLock) {
            capsLock = false;
            changeKeyboard(LOWER);
        }
    }

    public int getCapitalizationMode() {
        return capitalizationMode;
    }

    public boolean doesLangUseCaps() {
        return true;
    }

    private void changeKeyboard(int keyboardId) {
        activeKeyboardID = keyboardId;
        listener.onChangeKeyboardLayout(keyboardId);
    }

    // endregion

    // region Typing

    public void sendTap(float startX, float startY, float endX, float endY, long durationMs) {
        FLKey key = null;
        for (FLKey candidate : getButtonsForKeyboard(activeKeyboardID)) {
            if (Math.abs(startX - candidate.x) <= candidate.width / 2f
                    && Math.abs(startY - candidate.y) <= candidate.height / 2f) {
                key = candidate;
                break;
            }
        }
        if (key == null) return;
        if (key.buttonType != FLButtonType_Letter && listener.onButtonPressed(key.buttonType, key.id)) return;
        switch (key.buttonType) {
            case FLButtonType_Letter: type(key.labels[0]); break;
            case FLButtonType_Punctuation: speakWord(); finishWith(word + key.labels[0]); break;
            case FLButtonType_Space: speakWord(); finishWith(word + " "); break;
            case FLButtonType_Backspace: backspace(1f); break;
            case FLButtonType_Enter: enter(); break;
            case FLButtonType_Shift_Off: changeKeyboard(UPPER); break;
            case FLButtonType_Shift_On: changeKeyboard(LOWER); break;
            case FLButtonType_Caps_On: capsLock = false; changeKeyboard(LOWER); break;
            case FLButtonType_Numbers: changeKeyboard(NUMBERS); break;
            case FLButtonType_Symbols: changeKeyboard(SYMBOLS); break;
            case FLButtonType_Letters_Switch: changeKeyboard(capsLock ? UPPER : LOWER); break;
            default: break;
        }
    }

    /** A letter or digit extends the word; any other character finishes it. */
    public void sendCharacter(String character) {
        if (character.equals("\n")) enter();
        else if (Character.isLetterOrDigit(character.codePointAt(0))) type(character);
        else finishWith(word + character);
    }

    public void sendCharacterWithParams(String character, int durationMs, float startX, float startY, float endX,
                                        float endY, float centerX, float centerY, float keyWidth, float keyHeight) {
        sendCharacter(character);
    }

    /** Also a popup's letter or punctuation; only an emoji (a symbol) takes the space after it. */
    public void sendCharacterEmojiWithParams(String emoji, int durationMs, float startX, float startY, float endX,
                                             float endY, float centerX, float centerY, float keyWidth,
                                             float keyHeight, float extra1, float extra2) {
        boolean symbol = Character.getType(emoji.codePointAt(0)) == Character.OTHER_SYMBOL;
        finishWith(word + emoji + (spaceAfterEmoji && symbol ? " " : ""));
    }

    /** Replaces the composing word (or inserts at the caret) with the prediction and a space. */
    public void sendNextWordPredictionCandidate(String prediction, float startX, float startY, float endX, float endY,
                                                float centerX, float centerY, float keyWidth, float keyHeight,
                                                int durationMs) {
        finishWith(prediction + " ");
    }

    /** One backspace, whatever the amount. */
    public void backspace(float amount) {
        if (word.length() > 0) {
            edit(word.substring(0, word.offsetByCodePoints(word.length(), -1)));
        } else {
            listener.onMessageReceived(FLEnums.FLMessageType.FLMessageType_BACKSPACE.ordinal(), null);
            moveTo(Math.max(0, cursor - 1));
        }
    }

    /** Swipe right types a space. */
    public void swipeRight() {
        finishWith(word + " ");
    }

    private void type(String character) {
        edit(word + character);
        if (activeKeyboardID == UPPER && !capsLock) changeKeyboard(LOWER);
    }

    private void enter() {
        if (word.length() > 0) finishWith(word.toString());
        listener.onSetComposingText("\n", 0);
        moveTo(cursor + 1);
    }

    /** Sets the composing word: the old word's region is marked, replaced, then the new word's marked. */
    private void edit(String newWord) {
        int start = wordStart();
        listener.onBeginBatchEdit();
        listener.onSetComposingRegion(start, cursor);
        listener.onSetComposingText(newWord, 0);
        listener.onSetComposingRegion(start, start + newWord.length());
        listener.onEndBatchEdit();
        word.setLength(0);
        word.append(newWord);
        moveTo(start + newWord.length());
        if (newWord.isEmpty()) clearSuggestions();
        else sendSuggestions();
    }

    /** Replaces the composing word with the text and ends composing after it. */
    private void finishWith(String text) {
        int start = wordStart();
        int end = start + text.length();
        listener.onBeginBatchEdit();
        listener.onSetComposingRegion(start, cursor);
        listener.onSetComposingText(text, 0);
        listener.onSetComposingRegion(end, end);
        listener.onEndBatchEdit();
        word.setLength(0);
        moveTo(end);
        clearSuggestions();
    }

    private void moveTo(int caret) {
        cursor = caret;
        echoes.addLast(caret);
        if (echoes.size() > 32) echoes.removeFirst();
    }

    private int wordStart() {
        if (!cursorKnown) {
            cursor = Math.max(0, listener.onRequestEditorState().selectionEnd);
            cursorKnown = true;
        }
        return cursor - word.length();
    }

    private void sendSuggestions() {
        if (!suggestionsShown) return;
        String typed = word.toString();
        List<String> words = new ArrayList<>();
        words.add(typed);
        words.addAll(WordStore.complete(pack, typed, MAX_COMPLETIONS));
        int[] types = new int[words.size()];
        for (int i = 1; i < types.length; i++) types[i] = 1;
        listener.onReceiveSuggestions(words.toArray(new String[0]), 0,
                FLEnums.FLSuggestionsType.FLSuggestionsType_REGULAR.ordinal());
        listener.onReceiveCurrentWordPredictions(words.toArray(new String[0]), types);
    }

    private void clearSuggestions() {
        listener.onReceiveSuggestions(new String[0], 0,
                FLEnums.FLSuggestionsType.FLSuggestionsType_CLEAR_SUGGESTIONS.ordinal());
        listener.onReceiveCurrentWordPredictions(new String[0], new int[0]);
    }

    public void setVoiceFeedback(boolean enabled) {
        voiceFeedback = enabled;
    }

    /** With voice feedback on, a word the user finishes is spoken. */
    private void speakWord() {
        if (voiceFeedback && word.length() > 0) listener.onSpeak(word.toString(), false);
    }

    // endregion

    // region Session

    /** An FLEnums.FLTextFieldType ordinal: no-suggestions and password fields get no suggestions. */
    public void setTextFieldType(int textFieldType) {
        suggestionsShown = textFieldType != FLEnums.FLTextFieldType.FLTextFieldType_NO_SUGGESTIONS.ordinal()
                && textFieldType != FLEnums.FLTextFieldType.FLTextFieldType_PASSWORD.ordinal();
    }

    /** Of the engine's settings, the stand-in follows ADDS_SPACE_AFTER_EMOJI_KEY alone. */
    public void setSettings(String[] keys, Object[] values) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(FLEnums.FLSettingKeys.ADDS_SPACE_AFTER_EMOJI_KEY)) spaceAfterEmoji = (Boolean) values[i];
        }
    }

    public void startTypingSessionWithExtra(boolean restart, int fieldAction, int keyboardSize, int keyboardLayout,
                                            int keyboardAlpha) {
        endTypingSession();
    }

    public void endTypingSession() {
        word.setLength(0);
        cursorKnown = false;
        echoes.clear();
    }

    /**
     * The editor's selection changed. A caret where the engine's own edits left it (reports may
     * come late) changes nothing; anything else is a move, which drops the composing word.
     */
    public void cursorSelectionChanged(int selectionStart, int selectionEnd) {
        if (cursorKnown && selectionStart == selectionEnd
                && (selectionEnd == cursor || echoes.contains(selectionEnd))) {
            while (!echoes.isEmpty() && echoes.removeFirst() != selectionEnd) {
            }
            return;
        }
        echoes.clear();
        boolean dropped = word.length() > 0;
        word.setLength(0);
        cursor = selectionEnd;
        cursorKnown = true;
        if (dropped) clearSuggestions();
    }

    // endregion

    // region Dictionary

    /** An FLEnums.FLDictionaryWordType ordinal: the pack's word, the user's word, or unknown. */
    public int getDictionaryWordType(String word) {
        if (pack.contains(word)) return FLEnums.FLDictionaryWordType.FLDictionaryWordType_DAWG.ordinal();
        if (WordStore.isUserWord(pack.language, word)) {
            return FLEnums.FLDictionaryWordType.FLDictionaryWordType_USER.ordinal();
        }
        return FLEnums.FLDictionaryWordType.FLDictionaryWordType_NOT_FOUND.ordinal();
    }

    public void addWordShortcuts(Shortcut[] shortcuts) {
        WordStore.addShortcuts(pack.language, shortcuts);
    }

    // endregion

    // region Members without effect in the stand-in

    public void startOpenKeyboard(String text) {
    }

    /** The stand-in never corrects, whatever the FLEnums.FLCorrectionMode. */
    public void setCorrectionMode(int correctionMode) {
    }

    public void setFieldAction(int fieldAction) {
    }

    public void setPunctuationSpaceMode(int punctuationSpaceMode) {
    }

    public void sendAccelerometerData(float x, float y, float z, long timestampMillis) {
    }

    public void finishCloseKeyboard() {
    }

    public void dispose() {
    }


    public void setIsMicEnabled(boolean enabled) {
    }

    public void setIsTracking(boolean tracking) {
    }

    public void setUpdateNoiseEstimation(boolean update) {
    }

    public void startDataCollectionStream() {
    }

    public void endCurrentDataCollectionStream(String text) {
    }

    public void setIsStoringGenericData(boolean storing, String filterJson) {
    }

    /** The file lists words one a line; they are no longer offered as completions in that language. */
    public void updateFlaggedWordsFile(String locale, String path) {
        try {
            WordStore.setFlaggedWords(locale, Files.readAllLines(Paths.get(path)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void trackEmojiLayout(String[] emojis, float[] centersX, float[] centersY, float emojiWidth,
                                 float emojiHeight) {
    }

    public void sendTapAction(String label, int buttonType, int durationMs, float startX, float startY, float endX,
                              float endY, float centerX, float centerY, float keyWidth, float keyHeight) {
    }

    public boolean swipeModelAvailable(String layoutName) {
        return false;
    }

    public void onSwipeTypePoint(float x, float y) {
    }

    public void onEndSwipeTypeStream() {
    }

    public boolean onSwipe(float startX, float startY, float endX, float endY, float angle) {
        return false;
    }

    public void hackSwipeLeftOnPunc() {
    }

    public void hackSwipeRightOnPunc() {
    }

    public void nextSuggestion() {
    }

    public void previousSuggestion() {
    }

    public void sendCharacterRotation(String character) {
    }

    public void sendCharacterRotationCommit(String character) {
    }

    // endregion
}
