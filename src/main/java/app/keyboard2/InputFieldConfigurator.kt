/*
 * Turns the focused editor's EditorInfo into keyboard behaviour: whether suggestions and
 * autocorrection are allowed, whether input is numeric, which action the enter key takes, and how
 * text is capitalised. applyEditorInfo is the entry point. It splits inputType into class and
 * variation, stores the package name and field action, and then calls the two isXAllowed checks,
 * which read that stored state. It hands the field action and variation to KeyboardController,
 * derives a text field type, correction mode and punctuation space mode, and sends everything as
 * one InputFlags to KeyboardHelper. The public fields keep their defaults until the first
 * applyEditorInfo call and are overwritten by each later one.
 */
package app.keyboard2

import android.text.InputType
import android.view.inputmethod.EditorInfo
import co.quavinia.fleksy.core.api.InputFlags
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import com.sylato.fleksy.api.FLEnums

/**
 * Input field configurator.  */
class InputFieldConfigurator {
    /** Indicates if current field supports auto corrections.  */
    var correctionEnabled                = false

    /** Indicates if current field is numeric.  */
    var numericInput                     = false

    /** Indicates if current field supports suggestions.  */
    var suggestionsEnabled               = true

    /**
     * Set by applyEditorInfo before isSuggestionAllowed and the visible-password override read it;
     * null when the EditorInfo has no package, which makes every package match fail.
     */
    private var packageName : String?                           = null
    /**
     * isAutoCorrectAllowed reads this, so until applyEditorInfo runs it stays NONE and
     * autocorrection is reported as not allowed.
     */
    var fieldAction : FLEnums.FLFieldAction              = FLEnums.FLFieldAction.FLFieldAction_NONE
        private set
    /**
     * Default used before any field is applied; applyEditorInfo always replaces it.
     */
    var capitalizationMode : FLEnums.FLCapitalizationMode = FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_SENTENCES
        private set

    // Determines if the field supports auto correction.
    fun isAutoCorrectAllowed(classVal: Int, variation: Int): Boolean {
        // No correction for fields without action or without input class
        if (fieldAction == FLEnums.FLFieldAction.FLFieldAction_NONE || (classVal == InputType.TYPE_NULL)) return false

        // classVal here is the masked class from applyEditorInfo; classes other than the four
        // listed skip the when and end up allowed.
        when (classVal) {
            // Numeric, date/time and phone classes never get autocorrection.
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_DATETIME,
            InputType.TYPE_CLASS_PHONE -> {
                return false }
            InputType.TYPE_CLASS_TEXT  -> {
                // Email, web email, postal address, password, visible password, phonetic and web
                // password variations are refused; any other text variation, URI included, falls
                // through to true.
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                    variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return false
                }
                else if (variation == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS    ||
                         variation == InputType.TYPE_TEXT_VARIATION_PASSWORD          ||
                         variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD  ||
                         variation == InputType.TYPE_TEXT_VARIATION_PHONETIC          ||
                         variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                    return false
            }
        }

        // Reached for text fields with a correctable variation and for any class not listed above,
        // as long as the field has an action.
        return true
    }

    // Determines if the field supports suggestions.
    fun isSuggestionAllowed(classVal: Int, variation: Int): Boolean {
        // classVal is the class with the no-suggestions flag bit kept beside it (applyEditorInfo);
        // with the flag set the class checks below are never reached.
        if ((classVal and InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0 ||
            containsAnyPackage(packageName, correctionDisabledPackages) ||
            classVal == InputType.TYPE_NULL) return false
        // Example: inputType 0x21 (text class, email variation) gives classVal 1 and variation
        // 0x20, which takes the text branch and returns false.
        when (classVal) {
            // Unlike autocorrection, postal address and phonetic fields keep suggestions here,
            // while web edit text fields lose them.
            InputType.TYPE_CLASS_TEXT -> return (variation != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS        &&
                    variation != InputType.TYPE_TEXT_VARIATION_PASSWORD                  &&
                    variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD          &&
                    variation != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT             &&
                    variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD              &&
                    variation != InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
            // Numeric-style classes never show suggestions.
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_DATETIME,
            InputType.TYPE_CLASS_PHONE -> return false
        }
        // Other input classes keep suggestions enabled.
        return true
    }

    /** Applies field options related to specific editor input  */
    fun applyEditorInfo(attribute: EditorInfo) {

        // Low bits of inputType give the class, for example TYPE_CLASS_TEXT, with flags and
        // variation removed.
        val classificationValue      = attribute.inputType and InputType.TYPE_MASK_CLASS
        // The variation is kept in its shifted position, so it compares directly with the
        // TYPE_TEXT_VARIATION_ constants.
        val classificationVariations = attribute.inputType and InputType.TYPE_MASK_VARIATION
        // Global autocorrect setting, read once per call; when it is off, the correction mode
        // below is forced to OFF.
        val autoCorrect              = KeyboardHelper.autoCorrect

        // Address-like text variations (URI, web edit text, filter) get URL correction; every
        // other field starts at ALWAYS before the OFF checks at the end.
        var correctionMode : FLEnums.FLCorrectionMode =
            if (classificationValue == InputType.TYPE_CLASS_TEXT) {
                when (classificationVariations) {
                    InputType.TYPE_TEXT_VARIATION_URI,
                    InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT,
                    InputType.TYPE_TEXT_VARIATION_FILTER       -> FLEnums.FLCorrectionMode.FLCorrectionMode_URL
                    else                                       -> FLEnums.FLCorrectionMode.FLCorrectionMode_ALWAYS
                }
            } else {
                FLEnums.FLCorrectionMode.FLCorrectionMode_ALWAYS
            }

        // Must be stored before isSuggestionAllowed and the override loop below, since both read
        // the field rather than the argument.
        packageName = attribute.packageName

        // Keeps the action bits plus the no-enter-action flag, so a flagged action never equals a
        // plain action constant. Example: IME_ACTION_GO (2) with IME_FLAG_NO_ENTER_ACTION
        // (0x40000000) gives 0x40000002, which matches no action and ends as NEW_LINE.
        val imeAction = attribute.imeOptions and
                (EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_MASK_ACTION)

        // The branches are tried in order, so the private option string wins over any IME action;
        // the literal is on the left, so a null privateImeOptions just fails to match.
        val action : FLEnums.FLFieldAction =
            when {
                // Extension input views always get the search action
                "extensionInputView" == attribute.privateImeOptions -> FLEnums.FLFieldAction.FLFieldAction_SEARCH
                imeAction == EditorInfo.IME_ACTION_GO     -> FLEnums.FLFieldAction.FLFieldAction_GO
                imeAction == EditorInfo.IME_ACTION_SEND   -> FLEnums.FLFieldAction.FLFieldAction_SEND
                imeAction == EditorInfo.IME_ACTION_SEARCH -> FLEnums.FLFieldAction.FLFieldAction_SEARCH
                imeAction == EditorInfo.IME_ACTION_NEXT   -> FLEnums.FLFieldAction.FLFieldAction_NEXT
                imeAction == EditorInfo.IME_ACTION_DONE   -> FLEnums.FLFieldAction.FLFieldAction_DONE
                // Only a negative imeOptions, meaning its top bit is set and no action matched,
                // gives NONE. That in turn turns off autocorrection and makes the text field type
                // NO_SUGGESTIONS.
                attribute.imeOptions < 0                  -> FLEnums.FLFieldAction.FLFieldAction_NONE
                else                                      -> FLEnums.FLFieldAction.FLFieldAction_NEW_LINE
            }

        // Must be assigned before isAutoCorrectAllowed below, which reads fieldAction instead of
        // taking it as an argument.
        this.fieldAction           = action // save field action
        // The class is passed together with the no-suggestions flag bit so that
        // isSuggestionAllowed can test the flag first.
        this.suggestionsEnabled    = isSuggestionAllowed(attribute.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS), classificationVariations)
        // True for date/time, number and phone classes; no other check in this method reads it.
        this.numericInput          = (classificationValue == InputType.TYPE_CLASS_DATETIME ||
                                      classificationValue == InputType.TYPE_CLASS_NUMBER   ||
                                      classificationValue == InputType.TYPE_CLASS_PHONE)
        // May still be forced to true further down by the visible-password package override.
        this.correctionEnabled     = isAutoCorrectAllowed(classificationValue, classificationVariations)

        val passwordField = if (classificationValue != InputType.TYPE_CLASS_TEXT) false
                            else passwordVariations.contains(classificationVariations)

        // autoCapsBox is compared with false, so a null setting does not turn caps off. For text
        // fields the cap flags are checked in order (words, sentences, characters), and the first
        // one set wins. With no flag, the variation decides, and non-text classes default to
        // CAP_SENTENCES.
        capitalizationMode = when {
            KeyboardHelper.autoCapsBox == false || classificationValue == InputType.TYPE_NULL -> FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_OFF
            (classificationValue == InputType.TYPE_CLASS_TEXT)                 -> if ((  attribute.inputType and InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0)          FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_WORDS
                                                                                  else if ((attribute.inputType and InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0)     FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_SENTENCES
                                                                                  else if ((attribute.inputType and InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0)    FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_ALL
                                                                                  else if (classificationVariations == InputType.TYPE_TEXT_VARIATION_URI)              FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_OFF
                                                                                  else if (classificationVariations == InputType.TYPE_TEXT_VARIATION_PERSON_NAME)      FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_WORDS
                                                                                  else if (classificationVariations == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS     ||
                                                                                           classificationVariations == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS      ||
                                                                                           classificationVariations == InputType.TYPE_TEXT_VARIATION_PASSWORD           ||
                                                                                           classificationVariations == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD   ||
                                                                                           classificationVariations == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS  ||
                                                                                           classificationVariations == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)      FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_OFF
                                                                                  else                                                                                       FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_SENTENCES
            else                                                               -> FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_SENTENCES
            }


        // When no controller instance exists, these two assignments are skipped but the input
        // flags are still sent below; note that inputClass receives the variation, not the class.
        val mKeyboardController = KeyboardController.instance
        mKeyboardController?.fieldAction = fieldAction
        mKeyboardController?.inputClass  = classificationVariations


        // A field without an action or without a class gets NO_SUGGESTIONS before its class is
        // looked at.
        var textFieldType = if (fieldAction == FLEnums.FLFieldAction.FLFieldAction_NONE ||
                                classificationValue == InputType.TYPE_NULL)             FLEnums.FLTextFieldType.FLTextFieldType_NO_SUGGESTIONS
            else when (classificationValue) {
                // The same three classes that numericInput marks also map to NUMBERS.
                InputType.TYPE_CLASS_DATETIME,
                InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_PHONE -> FLEnums.FLTextFieldType.FLTextFieldType_NUMBERS
                InputType.TYPE_CLASS_TEXT  ->   when (classificationVariations) {
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS             -> FLEnums.FLTextFieldType.FLTextFieldType_EMAIL_ADDRESS
                    InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                    InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD                   -> FLEnums.FLTextFieldType.FLTextFieldType_PASSWORD
                    InputType.TYPE_TEXT_VARIATION_URI          ,
                    InputType.TYPE_TEXT_VARIATION_FILTER                         -> FLEnums.FLTextFieldType.FLTextFieldType_URL
                    // Postal addresses are typed as NO_SUGGESTIONS, which also puts them in
                    // noCorrectionTypes.
                    InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS                 -> FLEnums.FLTextFieldType.FLTextFieldType_NO_SUGGESTIONS
                    else                                                         -> FLEnums.FLTextFieldType.FLTextFieldType_REGULAR_TEXT
                  }
                else -> FLEnums.FLTextFieldType.FLTextFieldType_REGULAR_TEXT
            }

        // Only visible-password fields from the listed packages are affected; matching uses
        // substring containment, the same way containsAnyPackage does.
        var regularTextFieldOverride = false
        if  (classificationVariations == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            for (pkName in regularTextPackages) {
                if  (packageName!=null && packageName!!.contains(pkName)) {
                    regularTextFieldOverride = true
                    break
                }
            }
        }

        // The override re-enables correction and makes the field regular text, so appliedFlags can
        // end up ALWAYS; suggestionsEnabled was already computed and stays false for this
        // variation.
        if (regularTextFieldOverride) {
            correctionEnabled = true
            textFieldType = FLEnums.FLTextFieldType.FLTextFieldType_REGULAR_TEXT
        }

        // Correction is OFF when the field disallows it, the global setting is off, or the field
        // type is in noCorrectionTypes. Example: an email field has correctionEnabled false and
        // gets OFF, while a URI field passes all three checks and keeps URL mode.
        var appliedFlags  = if (!correctionEnabled || !autoCorrect || noCorrectionTypes.contains(textFieldType))
                                FLEnums.FLCorrectionMode.FLCorrectionMode_OFF
                            else
                                correctionMode

        // Comparing with true makes a null setting count as disabled.
        val smartPunctuation = KeyboardHelper.smartPunctuation == true

        // Order matters here. A GO-action URI field with smart punctuation, and any web email
        // field, only delete the preceding space. Other fields get delete-and-add when smart
        // punctuation is on and DEFAULT otherwise.
        val punctuationSpaceMode = when {
            smartPunctuation  &&
            classificationVariations == InputType.TYPE_TEXT_VARIATION_URI     &&
            fieldAction  == FLEnums.FLFieldAction.FLFieldAction_GO   -> FLEnums.FLPunctuationSpaceMode.FLPunctuationSpaceMode_DEL_PRECEEDING_SPACE
            classificationVariations == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS -> FLEnums.FLPunctuationSpaceMode.FLPunctuationSpaceMode_DEL_PRECEEDING_SPACE
            smartPunctuation                                                        -> FLEnums.FLPunctuationSpaceMode.FLPunctuationSpaceMode_DEL_AND_ADD_SPACE
            else                                                                    -> FLEnums.FLPunctuationSpaceMode.FLPunctuationSpaceMode_DEFAULT
        }
        // All derived settings leave the class together in this single call; the text field type
        // and correction mode reflect the override above.
        KeyboardHelper.updateInputFlags(InputFlags(textFieldType,
                                                   appliedFlags,
                                                   fieldAction,
                                                   punctuationSpaceMode,
                                                   capitalizationMode))
    }

    /** Checks if package contains one of entries in list.  */
    fun containsAnyPackage(source: String?, packages: List<String>): Boolean {
        // A null package never matches.
        if (source == null) return false
        // Matches if the source contains any entry as a substring; an empty list gives false.
        return packages.any { source.contains(it) }
    }

    /**
     * Shared, read-only lookup tables: package lists are matched by substring, and type lists by
     * equality.
     */
    companion object {
        /** List of packages not supporting suggestions.  */
        private val correctionDisabledPackages = listOf(
            "cn.wps.moffice_eng",
            "com.mobisystems",
            "com.infraware.polarisoffice",
            "com.android.mms",
            "ru.dublgis.dgismobile",
            "com.jotterpad.x",
            "org.mozilla.firefox",
            "com.google.android.apps.docs.editors")

        // Packages whose visible password fields are treated as regular text
        private val regularTextPackages = listOf(
            "com.supercell.boombeach",
            "com.supercell.clashofclans",
            "com.snapchat")

        /**
         * Field types for which the correction mode is always forced to OFF, whatever the settings
         * are.
         */
        private val noCorrectionTypes = listOf(FLEnums.FLTextFieldType.FLTextFieldType_NO_SUGGESTIONS,
                                               FLEnums.FLTextFieldType.FLTextFieldType_PASSWORD,
                                               FLEnums.FLTextFieldType.FLTextFieldType_NUMBERS,
                                               FLEnums.FLTextFieldType.FLTextFieldType_EMAIL_ADDRESS)

        private val passwordVariations = listOf(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                                                InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
                                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
    }
}
