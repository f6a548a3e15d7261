package com.sylato.fleksy.api;

/**
 * FLEnums is a class containing all the enums used in the Fleksy API.
 *
 */
public class FLEnums {
	
	/**
	 * Describes what is being shown to the user, in terms of candidates in the 
	 * candidate window.
	 */
	public enum FLSuggestionsType {
		/** Regular mode showing the most likely suggestions of the typed word */
		FLSuggestionsType_REGULAR,
		/** Punctuation mode showing suggestions relevant to the last punctuation typed (or auto punctuation inserted)*/
		FLSuggestionsType_PUNCTUATION,
		/** Clear suggestions mode used to signify that the candidate panel should be cleared*/
		FLSuggestionsType_CLEAR_SUGGESTIONS
	}
	
	/**
	 * FLTextFieldType is used to signal type of the custom text field to control the suggestions
	 * and layout theme shown to the user. Examples also use JSON key-value pairs used in the API.
	 */
	public enum FLTextFieldType{
		
		/** Normal text with auto capitalize sentences and at start (AC on): ("dataPrediction", "FLTextFieldType_REGULAR_TEXT")*/
		FLTextFieldType_REGULAR_TEXT,
		/** Password field with auto capitalize sentences and off when secure (AC off): ("dataPrediction", "FLTextFieldType_PASSWORD")*/
		FLTextFieldType_PASSWORD,
		/** URL field with auto capitalize sentences and off when secure (AC off): ("dataPrediction", "FLTextFieldType_URL")*/
		FLTextFieldType_URL,
		/** Email field with auto capitalize sentences and off when secure (AC off): ("dataPrediction", "FLTextFieldType_EMAIL_ADDRESS")*/
		FLTextFieldType_EMAIL_ADDRESS,
		/** Suggestion bar is hidden for this field: ("dataPrediction", "FLTextFieldType_NO_SUGGESTIONS")*/
		FLTextFieldType_NO_SUGGESTIONS,
		/** For twitter usernames (capitalize first letter off): ("dataPrediction", "FLTextFieldType_USER_AC_OFF")*/
		FLTextFieldType_USER_AC_OFF,
		/** For Twitter user names but capitalization on: ("dataPrediction", "FLTextFieldType_TWITTER_USER_AC_OFF")*/
		FLTextFieldType_TWITTER_USER_AC_OFF,
		/** Number only field: ("dataPrediction", "FLTextFieldType_NUMBERS")*/
		FLTextFieldType_NUMBERS,
		/** Layout #Twitter, searching #twitter mentions: ("dataPrediction", "FLTextFieldType_TWITTER")*/
		FLTextFieldType_TWITTER,
		/** Layout Searching: ("dataPrediction", "FLTextFieldType_WEBSEARCH")*/
		FLTextFieldType_WEBSEARCH,
		/** Layout Phone Pad: ("dataPrediction", "FLTextFieldType_PHONE")*/
		FLTextFieldType_PHONE,
		/** In case you don't intend to use text fields time to set the text field values: ("dataPrediction", "FLTextFieldType_UNDEFINED")*/
		FLTextFieldType_UNDEFINED;
		
		 /**
		  * Caches the result of values() once, because each call to values() allocates a new copy
		  * of the array.
		  */
		 private static final FLTextFieldType[] values = values();
		 /**
		  * Maps an ordinal back to its constant, so the integer must be the declaration position:
		  * 0 gives FLTextFieldType_REGULAR_TEXT and 11 gives FLTextFieldType_UNDEFINED. Anything
		  * outside 0..11 throws ArrayIndexOutOfBoundsException, and inserting or reordering
		  * constants changes the meaning of every stored integer.
		  */
		 public static FLTextFieldType fromInteger(int x) {
		        return values[x];
		    }
	}


	/**
	 * How spaces around punctuation are handled when deleting
	 */
	public enum FLPunctuationSpaceMode {
		/** We expect no spaces to be deleted when we delete the key */
		FLPunctuationSpaceMode_DEFAULT,
		/** When delete a key we expect both the punctuation key and the space key to be deleted */
		FLPunctuationSpaceMode_DEL_PRECEEDING_SPACE,
		/** When delete a key we expect the punctuation key to be deleted and a space to be added */
		FLPunctuationSpaceMode_DEL_AND_ADD_SPACE,
	}
	
	/**
	 * Tells the app how much a character should be deleted 
	 */
	public enum FLDeleteMode {
		/** Delete the whole word */
		FLDeleteMode_WHOLE_WORD,
	}
	
	/**
	 * Enum that defines the result of an attempt to change the current user dictionary
	 */
	public enum FLDictionaryChangeResult {
		/** The operation completed with success */
		FLDictionaryChangeResult_SUCCESS,
		/** The word could not be added, it already exists on the dictionary */
		FLDictionaryChangeResult_EXISTS,
		/** The word could not be removed, it was not found on the dictionary */
		FLDictionaryChangeResult_NOT_FOUND,
		/** There was an internal error in the user dictionary manager */
		FLDictionaryChangeResult_ERROR
	}

	/**
	 * Enum that defines the events that lead to a change in the current user dictionary
	 */
	public enum FLDictionaryChangeEvent {
		/** Triggered when a word is added to the dictionary */
		FLDictionaryChangeEvent_ADD,
		/** Triggered when a word is removed from the dictionary */
		FLDictionaryChangeEvent_REMOVE,
		/** Triggered when a word is added to the dictionary through autolearning */
		FLDictionaryChangeEvent_WORD_AUTOLEARNED
	}
	
	/**
	 * Enum that defines the result of a word lookup in the dictionaries
	 */
	public enum FLDictionaryWordType {
		/** the word was found in the main DAWG dictionary */
		FLDictionaryWordType_DAWG,
		/** the word was found in the user dictionary */
		FLDictionaryWordType_USER,
		/** the word was not found, it may or may not exist */
		FLDictionaryWordType_NOT_FOUND;
	}
	
	/**
	 * Special message types with a predefined behavior which can be broadcasted
	 */
	public enum FLMessageType {
		/* will shown the message on your stderr output, usefull for debugging */
		FLMessageType_DEBUG,
		/* tells the user that the next suggestion is not available */
		FLMessageType_NO_NEXT_SUGGESTION,
		/* tells the user that the previous suggestion is not available */
		FLMessageType_NO_PREVIOUS_SUGGESTION,
		/* general error type pf the api, it will be translated depending on the error message */
		FLMessageType_EVENT,
		/**
		 * Constants from here on carry no documentation. Callers depend on their ordinal
		 * positions, so new entries belong at the end.
		 */
		FLMessageType_ERROR,
		FLMessageType_ERROR1,
		FLMessageType_ERROR2,
		FLMessageType_ERROR3,
		FLMessageType_ERROR4,
		FLMessageType_BACKSPACE,
		FLMessageType_SPACEBAR_STATE_PUNCTUATION,
		FLMessageType_SPACEBAR_STATE_CLEAR,
		FLMessageType_SD_WHILE_TYPING_SINCE_LAST_AU,
		/**
		 * This is the last constant in the enum. Adding one after it needs no comma change, but
		 * adding one anywhere else shifts the ordinals of all following entries.
		 */
		FLMessageType_NEXT_SUGGESTION
	}
	
	/**
	 * Different layouts for the keyboard.
	 */
	public static final class FleksyLayout{
		/**
		 * These are plain int codes rather than an enum, so nothing checks that a value passed as
		 * a layout lies within 1..5.
		 */
		static final public int DEMO = 1;
		static final public int INVISIBLE = 2;
		static final public int TRANSPARENT = 3;
		static final public int MINI = 4;
		static final public int FULL = 5;
	}
	
	/**
	 * Enum that defines if the keyboard should have a spacebar row or not.
	 */
	public enum FLKeyboardLayout {
		/** No spacebar row layout */
		FLKeyboardLayout_NO_SPACEBAR,
		/** Spacebar row layout */
		FLKeyboardLayout_SPACEBAR,
		/** Not specified layout */
		FLKeyboardLayout_NOT_SET
	}
	
	/**
	 * Defines the possible sizes of the keyboard
	 */
	public enum FLKeyboardSize {
		/** Large keyboard layout, where the keys may have details like accents */
		FLKeyboardSize_LARGE,
		/** Original keyboard layout, similar to the stock apple keyboard */
		FLKeyboardSize_ORIGINAL,
		/** Compact keyboard layout, similar to the stock apple small keyboard */
		FLKeyboardSize_SMALL,
		/** Compact keyboard layout with very small keys, similar to the minuum keyboard shape */
		FLKeyboardSize_TINY,
		/** Not specified keyboard size */
		FLKeyboardSize_NOT_SET
	}

	/**
	 * FLKeyboardAlpha is an enum used to toggle the transparency of the keyboard
	 * background.
	 */
	public enum FLKeyboardAlpha {
		/** Background will be opaque*/
		FLKeyboardAlpha_FULL,
		/** Background will be transparent*/
		FLKeyboardAlpha_TRANSPARENT,
		/** Background opacity was not specified */
		FLKeyboardAlpha_NOT_SET
	};

	/**
	 * Action types for the return key
	 */
	public enum FLFieldAction {
		/** Search type for return key */
		FLFieldAction_SEARCH,
		/** Go type for return key */
		FLFieldAction_GO,
		/** Next type for return key */
		FLFieldAction_NEXT,
		/** Send type for return key */
		FLFieldAction_SEND,
		/** New line type for return key */
		FLFieldAction_NEW_LINE,
		/** Done type for return key */
		FLFieldAction_DONE,
		/** Emoji type for return key */
		FLFieldAction_EMOTICON,
		/** Not defined type for return key */
		FLFieldAction_NONE
	}
	
	/**
	 * FLCorrectionMode is an enum used to select from the predefined auto correction modes:
	 */
	public enum FLCorrectionMode {
		/** Autocorrection for all Text fields, but off for url fields */
		FLCorrectionMode_URL,
		/** Autocorrection is the same for all text fields, including urls */
		FLCorrectionMode_ALWAYS,
		/** Autocorrection is off on all text fields */				
		FLCorrectionMode_OFF
	}
	 
	/**
	 * FLCapitalizationMode is an enum used to select from the predefined auto capitalization modes
	 */
	public enum FLCapitalizationMode {
		/** Autocapitalize sentences on */
		FLCapitalizationMode_CAP_SENTENCES,
		/** Autocapitalize words */
		FLCapitalizationMode_CAP_WORDS,
		/** Force a caps lock */
		FLCapitalizationMode_CAP_ALL,
		/** Autocapitalize sentences off*/
		FLCapitalizationMode_CAP_OFF
	}
	
	
	/** Used by the SDK to specify how keyboards should be sorted when swiping to change keyboard type */
	public enum FLTempKeyboardOrder {
		/** Alphanumeric, Symbols, Emojis order. */
		FLTempKeyboardOrder_FORWARD,
		/** Symbols, Numeric, Emojis order. */
		FLTempKeyboardOrder_REVERSE,
		/** Alphanumeric, Emojis, Symbols order. */
		FLTempKeyboardOrder_ALTERNATING
	}
	
	/** Possible Keyboard IDs */
	public enum FLKeyboardID {
		/** English QWERTY keyboard lower case */
		FLKeyboardID_QWERTY_LOWER,
		/** English QWERTY keyboard upper case */
		FLKeyboardID_QWERTY_UPPER,
		/** Numbers (English) */
		FLKeyboardID_NUMBERS,
		/** Symbols (English) */
		FLKeyboardID_SYMBOLS,
		/** English QWERTY keyboard lower case without autocorrection*/
		FLKeyboardID_QWERTY_AC_OFF_LOWER,
		/** English Emojis keyboard */
		FLKeyboardID_EMOJIS,
		/** English Phone Numbers keyboard */
		FLKeyboardID_NUMBER_PAD,
		/** English Phone Number Symbols keyboard */
		FLKeyboardID_NUMBER_PAD_SYMBOLS,
		/** Symbols (English) */
		FLKeyboardID_SHIFT_1,
		/** Symbols (English) */
		FLKeyboardID_SHIFT_2,
		/** Symbols (English) */
		FLKeyboardID_SHIFT_3,
		
		/** Numbers (English) iOS layout with dual keyboard dropdown */
		FLKeyboardID_NUMBERS_IOS,
		/** Symbols (English) iOS layout with dual keyboard dropdown */
		FLKeyboardID_SYMBOLS_IOS,
		
		/** Keyboard ID used if the dynamic layout system is used. Keys are generated at the moment of use */
		FLKeyboardID_TEMP,
		/** Mini keyboard numerical layout */
		FLKeyboardID_NUMBERS_MINI,
		/** English QWERTY keyboard upper case without autocorrection*/
		FLKeyboardID_QWERTY_AC_OFF_UPPER,
		/** Twitter lower case */
		FLKeyboardID_TWITTER_LOWER,
		/** Twitter upper case */
		FLKeyboardID_TWITTER_UPPER,
		/** Keyboard with no autocorrection used for URLs in lower case */
		FLKeyboardID_URL_LOWER,
		/** Keyboard with no autocorrection used for URLs in upper case */
		FLKeyboardID_URL_UPPER,
		/** English Phone Pad keyboard */
		FLKeyboardID_PHONE_PAD,
		/** English Phone Pad Symbols keyboard */
		FLKeyboardID_PHONE_PAD_SYMBOLS,
		/** Email Keyboard lower case */
		FLKeyboardID_EMAIL_LOWER,
		/** Email Keyboard upper case */
		FLKeyboardID_EMAIL_UPPER,
		
		/** Total number of keyboards of the current layout */
		FLKeyboardID_NUMBER_OF_KEYBOARDS;
		
		 /**
		  * Caches the result of values() once, because each call to values() allocates a new copy
		  * of the array.
		  */
		 private static final FLKeyboardID[] values = values();
		 /**
		  * Maps an ordinal back to its constant: 0 gives FLKeyboardID_QWERTY_LOWER and 24 gives
		  * FLKeyboardID_NUMBER_OF_KEYBOARDS. Valid input is 0..24, and anything else throws
		  * ArrayIndexOutOfBoundsException. FLKeyboardID_NUMBER_OF_KEYBOARDS stays a count only
		  * while it is declared last, so new IDs go before it.
		  */
		 public static FLKeyboardID fromInteger(int x) {
		        return values[x];
		    }
	}

	/** The orientation of the Fleksy view */
	public final class FleksyOrientation
	{
		/**
		 * These values start at 100, so they cannot be mistaken for the small ordinals used by the
		 * enums in this file.
		 */
		static final public int FleksyOrientation_PORTRAIT  = 100;
		static final public int FleksyOrientation_LANDSCAPE = 101;
	};
	
	/**
	 * This holds a single flag whose value is 1. It is declared as an inner class, yet it is only
	 * used for its static constants.
	 */
	public final class FLSetComposingTextFlag{
		static final public int FLSetComposingTextFlag_TextIsCorrected = 1;
	}
	
	/**
	 * The regime codes are 0 for training and 1 for inference.
	 */
	public final class FLStressMonitorDataRegime{
		public static final int FLStressMonitorTraining = 0;
		public static final int FLStressMonitorInference = 1;
	}

	public final class FLStressMonitorDataStressStatus{
		/**
		 * Status 0 means stress was detected, so a zero value here does not mean "nothing found".
		 * Status 2 marks an undefined result.
		 */
		static final public int FLStressMonitorDataStressDetected = 0;
		static final public int FLStressMonitorDataNoStressDetected = 1;
		static final public int FLStressMonitorDataStressUndefined = 2;
	}
	
	/**
	 * Predefined key number used in the API
	 */
	public final class FLButtonType {
		/**
		 * Value 0 is the catch-all type. FLKey documents that negative values are user-defined key
		 * ids, so every predefined code stays at 0 or above.
		 */
		static final public int FLButtonType_Other    			= 0;
		static final public int FLButtonType_Letter      		= 1;
		static final public int FLButtonType_Shift_Off   		= 2;
		static final public int FLButtonType_Enter       		= 3;
		static final public int FLButtonType_Spacer      		= 4;
		static final public int FLButtonType_Space       		= 5;
		static final public int FLButtonType_Backspace   		= 6;
		static final public int FLButtonType_Emoji       		= 7;
		static final public int FLButtonType_Symbols     		= 8;
		static final public int FLButtonType_Henkan_Left 		= 9;
		static final public int FLButtonType_Henkan_Right		= 10;
		static final public int FLButtonType_Language    		= 11;
		static final public int FLButtonType_Letters_Switch 	= 12;
		static final public int FLButtonType_Magic          	= 13;
		static final public int FLButtonType_Punctuation    	= 14;
		static final public int FLButtonType_Numbers			= 15;
		static final public int FLButtonType_Next				= 16;
		static final public int FLButtonType_Previous			= 17;
		/**
		 * The numbering skips 18, so no constant in this set has that value.
		 */
		static final public int FLButtonType_Mic_On				= 19;
		static final public int FLButtonType_Mic_Off			= 20;

		/**
		 * These values must stay unique, because each one identifies a single key type. Pick new
		 * codes above the current maximum of 34.
		 */
		static final public int FLButtonType_Numpad_Symbols		= 21;
		static final public int FLButtonType_Shift_On   		= 22;
		static final public int FLButtonType_Caps_On			= 23;
		static final public int FLButtonType_Language_Left		= 24;
		static final public int FLButtonType_Language_Right		= 25;
		static final public int FLButtonType_Letter_Button		= 26;
		static final public int FLButtonType_CandidateView2D	= 27;
		static final public int FLButtonType_FlickPunc			= 28;
		static final public int FLButtonType_DropDown			= 29;
		static final public int FLButtonType_ReturnToEmoji		= 30;
		static final public int FLButtonType_EmoLangSwitch		= 31;
		static final public int FLButtonType_Phonepad_Symbols	= 32;
		static final public int FLButtonType_LongPress_Type		= 33;
		static final public int FLButtonType_CustomLabel	= 34;
	}
	
	/**
	 * Defaults for the data capture coordinate mode (internal use/debugging)
	 */
	public final class FLDataCaptureCoordinate{
		/**
		 * These are coordinate modes for data capture, listed in order from 0 to 3.
		 */
		public static final int FLDataCaptureCoordinateScreenPixel = 0;
		public static final int FLDataCaptureCoordinateKeyboardPixel = 1;
		public static final int FLDataCaptureCoordinateKeyboard = 2;
		public static final int FLDataCaptureCoordinateInternalKeyboard = 3;
	}
	
	/**
	 * Defaults for the data capture format mode (internal use/debugging)
	 */
	public final class FLDataCaptureFormat{
		/**
		 * Value 0 selects the standard format and value 1 groups entries by tap.
		 */
		public static final int FLDataCaptureFormatStandard = 0;
		public static final int FLDataCaptureFormatGroupbyTap = 1;
	}
	
	/**
	 * Platform names used in the standard engine configuration
	 */
	public final class FLEngineConfiguration {
		/**
		 * These are exact strings, so comparisons against them are case-sensitive.
		 */
		public final static String APP_PLATFORM_IOS     = "iOS";
		public final static String APP_PLATFORM_ANDROID = "Android";
	}
	
	/**
	 * Type of share in a NEXT suggestion
	 */
	public enum FLNextSuggestionShare {
		/** App will share a url on some platform */
		FLNextSuggestionShare_URL,		
		/** App will share text on some platform */
		FLNextSuggestionShare_Text
	}
	
	/**
	 * Type of a NEXT suggestions can be of two types
	 */
	public enum FLNextSuggestionType {
		/** user is writing normally and NEXT is making suggestions for them */
		FLNextSuggestionType_AutoComplete,	
		/** user is about to send a share through text via its personal chat */
		FLNextSuggestionType_Text
	}
	
	/**
	 * Type of a NextSuggestion action for an autocomplete suggestion
	 */
	public enum FLNextSuggestionAction {
		/** the app will make a web search for a further information of the topic */
		FLNextSuggestionAction_WebSearch,
		/** the app will display an autocomplete style suggestion in the bar */
		FLNextSuggestionAction_ShowSuggestion,
 		/** the app will put an integrated text on the text field for the user */
		FLNextSuggestionAction_ShowText
	}
	
	/**
	 *	Events raised by the engine configuration
	 */
	public enum FLEngineConfigEvent {	
		/** Updated NEXT campaigns */
		FLEngineConfigEvent_Update_NextCampaigns
	}
	
	/**
	 * The input field dictionary FLHighlightKeys 
	 */
	public final class FLHighlightKeys {
		/**
		 * These are map keys. The string values must match the keys the engine reads, and the
		 * constant names can change without affecting that.
		 */
		public final static String KEY_ICON_DEF      = "IconColorDef";
		public final static String KEY_ICON_OUT      = "IconColorOutline";
		public final static String KEY_TEXT_DEF      = "TextColorDef";
		public final static String KEY_TEXT_OUT      = "TextColorOutline";
		public final static String KEY_TILE_DEF      = "TileColorDef";
		public final static String KEY_TILE_SEL      = "TileColorSelected";
		public final static String KEY_TILE_PRESS    = "TileColorPress";
		public final static String KEY_EMOJI         = "emoji";
		public final static String KEY_NSP           = "nsp";
		public final static String KEY_SEARCH        = "search_term";
		public final static String KEY_STYLE         = "style";
		public final static String KEY_PROVIDERS     = "providers";
		public final static String KEY_DISPLAY_ICON  = "display_icon";
		public final static String KEY_DISPLAY_TEXT  = "display_text";
		public final static String KEY_PROVIDER_FEATURED = "featured";
		public final static String KEY_PROVIDER_IMOJI = "imoji";
		public final static String KEY_PROVIDER_RIFFSY = "riffsy";
		public final static String KEY_PROVIDER_URX = "urx";
		
	}
	
	/**
	 * The input field dictionary FLHighlightEvents 
	 */
	public final class FLHighlightEvents {
		/**
		 * These are event-name strings. Both the sender and the listener must use the same
		 * literal.
		 */
		public final static String HL_EVENT_EMOJI         = "highlightEventEmoji";
		public final static String HL_EVENT_KEYWORD_MATCH = "highlightEventKeywordMatch";
		public final static String HL_EVENT_NSP           = "highlightEventNSP";
		public final static String HL_EVENT_NWP           = "highlightEventNWP";
		public final static String HL_EVENT_POP           = "highlightEventPop";
		public final static String HL_EVENT_ALL           = "highlightEventAll";
	}
	
	/**
	 * The API general config dictionary FLNextKeys 
	 */
	public final class FLNextKeys {
    /**
     * These key strings form part of the data exchanged with the engine. Changing one breaks any
     * payload already using it.
     */
    public final static String NEXT_SUGGESTIONS        = "suggestions";
		public final static String NEXT_DEVICE             = "device";
		public final static String NEXT_LANGUAGE           = "language";
		public final static String NEXT_PLATFORM           = "platform";
		public final static String NEXT_CURRENT_LAYOUT     = "currentLayout";
		public final static String NEXT_CURRENT_APP        = "currentPackage";
		public final static String NEXT_COUNTRY            = "country";
		public final static String NEXT_CURRENT_KEY_RETURN = "currentReturnKey";
		public final static String NEXT_SUGGESTION_KEYWORD = "nextKeyword";
		public final static String NEXT_SUGGESTION_TEXT    = "nextText";
		public final static String NEXT_SUGGESTION_URL     = "nextUrl";
		public final static String NEXT_SUGGESTION_SHARE   = "nextShare";
		public final static String NEXT_SUGGESTION_ACTION  = "nextAction";
		public final static String NEXT_SUGGESTION_TYPE    = "nextType";
    public final static String NEXT_SUGGESTION_ID    = "nextId";
	}
	
	/**
	 * The NEXT configuration keys for the backend: update campaign event
	 */
	public final class FLNextBackendKeys {
		/**
		 * These are field names in the campaign data. Renaming one stops that field from being
		 * read.
		 */
		public final static String NEXT_BACKEND_CAMPAIGNS    = "campaigns";
		public final static String NEXT_BACKEND_ID           = "identifier";
		public final static String NEXT_BACKEND_DESC         = "description";
		public final static String NEXT_BACKEND_IMAGEURL     = "image_url";
		public final static String NEXT_BACKEND_INTERESTS    = "interests";
		public final static String NEXT_BACKEND_KEYWORDS     = "keywords";
		public final static String NEXT_BACKEND_LANGUAGE     = "language";
		public final static String NEXT_BACKEND_URL          = "url";
	}
	
	/**
	 * Where to find all relevant settings for the API
	 */
	public final class FLSettingKeys{
		/**
		 * These are setting names, and the engine looks them up by their exact string value. Note
		 * that some constant names differ from their strings, for example
		 * ALLOW_BACKSPACE_TO_UNDO_AC maps to "undoCorrectAfterBackspace".
		 */
		public final static String ONE_LANGUAGE_KEY = "oneLanguage";
		public final static String USE_CASE_SENSITIVE_LAYOUT_KEY = "useCaseSensitiveLayout";
		public final static String HAS_MICROPHONE_KEY = "hasMicrophone";
		public final static String ADDS_SPACE_AFTER_EMOJI_KEY = "addsSpaceAfterEmoji";
		public final static String FLEKSY_LAYOUT_KEY = "FleksyLayout";
		public final static String USE_APPLE_SYMBOLS_KEY = "useAppleSymbols";
		public final static String USE_ALL_ACCENTS_KEY = "useAllAccents";
		public final static String ALLOW_BACKSPACE_TO_UNDO_AC = "undoCorrectAfterBackspace";
		public final static String DOUBLE_SPACE_TAP_ADDS_PUNCT_KEY = "doubleSpaceTapAddsPunct";
		public final static String DOUBLE_SPACE_TAP_ADDS_PUNCT_EXCEPTIONS_KEY = "doubleSpaceTapAddsPunctExceptions";
		public final static String TRIPLE_SPACE_ADDS_SPACE_KEY = "tripleSpaceAddsSpace";
		public final static String DONT_CORRECT_UPPERCASE = "dontCorrectUppercase";
		public final static String USE_LEGACY_LAYOUT_KEY = "useLegacyLayout";
		public final static String DONT_CORRECT_DICT_WORDS_KEY = "dontCorrectDictWords";
		public final static String ENABLE_NSP_KEY = "enableNSP";
		public final static String SWAP_ENTER_DELETE_KEY = "swapEnterDelete";
		public final static String UI_DELIVER_KEYPRESS_AS_ACCENT = "uiDeliverKeyPressAsAccent";
		public final static String USE_STANDARD_LAYOUT_SYSTEM = "useStandardSystemLayout";
		public final static String NUMBERS_ROW_KEY = "numbersRow";
		public final static String DEVICE_IS_TABLET = "deviceIsTablet";
		public final static String KEYBOARD_ORIENTATION = "keyboardOrientation";
		public final static String USE_WORD_SUGGESTIONS = "useWordSuggestions";
		public final static String CONFIG_NEXT_SUGGESTIONS = "enableNextSuggestions";
		public final static String DONT_CORRECT_AFTER_PUNCT = "dontCorrectAfterPunct";
		public final static String DONT_USE_AUTOCORRECT = "dontUseAutocorrect";
		public final static String CURRENT_WORD_PREDICTIONS = "currentWordPredictions";
		public final static String ALLOW_CORRECTION_AFTER_REPARSING_KEY = "allowCorrectionAfterReparsing";
		public final static String ALLOW_AUTOLEARN_FROM_USER_KEY = "allowAutolearnFromUser";
		public final static String FINAL_LOGSCORE_THRESHOLD = "finalLogScoreThreshold";
		public final static String EXTERNAL_KEYBOARD_SIZE = "externalKeyboardSize";
		public final static String CONFIG_AC_EXTERNAL = "externalAC";		
		public final static String CONFIG_AC_MISSINGTAPS = "enableMissingTapCorrections";
		public final static String CONFIG_AC_INSERTION = "enableInsertionCorrections";
		public final static String CONFIG_AC_SPACEBREAKS = "enableSpaceBreakCorrections";
		public final static String CONFIG_AC_TRANSPOSITION = "enableTranspositionCorrections";
		public final static String CONFIG_NLP_SWIPE = "enableSwipe";
		public final static String CONFIG_NLP_EMOJI_SEARCH = "enableEmojiSearch";
		public final static String CONFIG_NLP_EMOJI_PREDICTION = "enableEmojiPredictions";
		public final static String CONFIG_NLP_EMOJI_SUGGESTION = "enableEmojiSuggestions";
	}
}
