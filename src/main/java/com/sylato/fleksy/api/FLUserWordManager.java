package com.sylato.fleksy.api;

/**
 * This class is used to manage user dictionary and user shortcuts
 */
public class FLUserWordManager {

	/**
	 * This holds the address of the native object. A value of 0 means nothing has been allocated
	 * yet.
	 */
	private long nativeHandle = 0;

	/**
	 * Init with the value specified in the constructor
	 * 
	 * @param disableAsyncInitialization
	 *            Define that the user word lists and the dag dictionary needs
	 *            to be initialized sync
	 */
	public FLUserWordManager(boolean disableAsyncInitialization) {
		// The native Init runs inside the constructor, so the object is backed by native state as
		// soon as it exists.
		this.Init(disableAsyncInitialization);
	}

	/**
	 * Passing true asks for the word lists and dictionary to be initialized synchronously instead
	 * of in the background.
	 */
	public native void Init(boolean disableAsyncInitialization);

	/**
	 * The native dispose is called during finalization, so native memory is released even if the
	 * caller never disposes the manager. An explicit dispose call followed by finalization
	 * therefore reaches the native dispose twice.
	 */
	@Override
	protected void finalize() throws Throwable {
		// dispose runs before the superclass finalizer, so the native state is released first.
		this.dispose();
		super.finalize();
	}

	/**
	 * Deletes the shared user word manager allocated in the constructor. Once
	 * called, the manager cannot be used.
	 */
	public native void dispose();

	/**
	 * Add words to the user dictionary, in the given language
	 * 
	 * @param words
	 *            String with words to add with first space character as
	 *            delimiter
	 * @param language
	 *            the language string identifier of the dictionary to modify
	 */
	public native void addWords(String words, String language);

	/**
	 * Adds the given shortcuts to the user dictionary, in the given language
	 * 
	 * @param shortcutsArray
	 *            an array of shortcuts that include the words (constructed with
	 *            words and emojis)
	 * @param language
	 *            the language string identifier of the dictionary to modify
	 */
	public native void addShortcuts(Shortcut[] shortcutsArray, String language);

	/**
	 * Remove words from the user dictionary, in the given language
	 * 
	 * @param words
	 *            String with words to remove with first space character as
	 *            delimiter
	 * @param language
	 *            the language string identifier of the dictionary to modify
	 */
	public native void removeWords(String words, String language);

	/**
	 * Removes the given shortcuts from the user dictionary, in the given language
	 * 
	 * @param shortcutsArray
	 *            an array of shortcuts that include the words (constructed with
	 *            words and emojis)
	 * @param language
	 *            the language string identifier of the dictionary to modify
	 */
	public native void removeShortcuts(Shortcut[] shortcutsArray,
			String language);

	/**
	 * Removes all the user words from the autolearning dictionary for this
	 * language. This may be useful for letting a user clear junk entries.
	 */
	public native void clear();

}
