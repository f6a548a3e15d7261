package co.quavinia.fleksy.core.emoji

import android.content.Context
import androidx.emoji2.text.EmojiCompat

/**
 * Starts androidx EmojiCompat for the keyboard and runs emoji strings through it once it has
 * loaded, so the emoji panel can draw them with EmojiCompat's spans.
 */
object EmojiCompatHelper {

    /**
     * Uses the default configuration (the system's downloadable emoji font). Without a font
     * provider nothing is configured and strings are drawn as they are.
     */
    fun initialize(context: Context) {
        // Guarded, so repeated calls do not initialise EmojiCompat again.
        if (!EmojiCompat.isConfigured()) {
            EmojiCompat.init(context)
        }
    }

    /**
     * The processed [CharSequence] (with an EmojiSpan) when EmojiCompat is loaded, otherwise [s].
     */
    fun processChar(s: String): CharSequence =
        if (EmojiCompat.isConfigured() && EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED)
            /**
             * When process gives null, the plain string is returned, as before the font has
             * loaded.
             */
            EmojiCompat.get().process(s) ?: s
        else s
}
