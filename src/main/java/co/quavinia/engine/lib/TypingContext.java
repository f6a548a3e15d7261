package co.quavinia.engine.lib;

/**
 * The text before the caret. Its trailing letters are the word being typed.
 */
public class TypingContext {
    /**
     * Any text is accepted; empty text means no word is being typed.
     */
    public String text;

    public TypingContext( String text ) {
        this.text = text;
    }
}
