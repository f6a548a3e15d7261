package co.quavinia.engine.lib;

/**
 * A word of the user's own dictionary.
 */
public class UserWord {
    /**
     * Stored as given: no trimming, case folding or empty check.
     */
    public String word;

    public UserWord( String word ) {
        this.word = word;
    }
}
