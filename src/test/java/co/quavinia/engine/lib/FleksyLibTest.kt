/*
 * Opens the bundled en-US pack from the app's assets as a descriptor range, builds the engine
 * binding on it with the QWERTY layout, and checks the predictions for one typing context before a
 * user word is added, while it is present, and after it is removed.
 */
package co.quavinia.engine.lib

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The engine binding as a host uses it, on the bundled en-US pack (served by the engine stand-in). */
@RunWith(RobolectricTestRunner::class)
class FleksyLibTest {
    @Test
    fun predictsTheWordOfATypingContextWithTheUsersWords() {
        val pack = RuntimeEnvironment.getApplication().assets.openFd("encrypted/resourceArchive-en-US.jet")
        // An asset file has no path of its own, so the binding is given the descriptor together
        // with the pack's start offset and length inside it.
        val lib = FleksyLib(pack.fileDescriptor, pack.startOffset, pack.length)
        lib.setLayout("QWERTY")
        fun predictions() = lib.currentWordPredictions(TypingContext("See you th")).map { it.word }

        assertEquals(listOf("th", "the", "that", "they", "this"), predictions())
        lib.addWords(listOf(UserWord("thursday")))
        // The added word ranks second, right after the typed fragment, and pushes "this" out of
        // the five predictions.
        assertEquals(listOf("th", "thursday", "the", "that", "they"), predictions())
        lib.removeWords(listOf(UserWord("thursday")))
        assertEquals(listOf("th", "the", "that", "they", "this"), predictions())
    }
}
