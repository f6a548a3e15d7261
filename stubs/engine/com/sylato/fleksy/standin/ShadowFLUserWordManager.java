// Stand-in for the native library behind FLUserWordManager (not available): a Robolectric shadow
// that serves its native methods from WordStore, the user dictionary the stand-in FleksyAPI reads.
// Registered in src/test/resources/robolectric.properties (shadows=...), which also makes
// Robolectric instrument FLUserWordManager so that its natives reach this shadow.
package com.sylato.fleksy.standin;

import com.sylato.fleksy.api.FLUserWordManager;
import com.sylato.fleksy.api.Shortcut;
import java.util.Arrays;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FLUserWordManager.class)
public class ShadowFLUserWordManager {

    /** The store is shared by every manager: nothing to set up or release. */
    @Implementation
    protected void Init(boolean disableAsyncInitialization) {
    }

    @Implementation
    protected void dispose() {
    }

    /** The words are separated by spaces. */
    @Implementation
    protected void addWords(String words, String language) {
        WordStore.addWords(language, Arrays.asList(words.trim().split("\\s+")));
    }

    @Implementation
    protected void removeWords(String words, String language) {
        WordStore.removeWords(language, Arrays.asList(words.trim().split("\\s+")));
    }

    @Implementation
    protected void addShortcuts(Shortcut[] shortcuts, String language) {
        WordStore.addShortcuts(language, shortcuts);
    }

    @Implementation
    protected void removeShortcuts(Shortcut[] shortcuts, String language) {
        WordStore.removeShortcuts(language, shortcuts);
    }

    @Implementation
    protected void clear() {
        WordStore.clear();
    }
}
