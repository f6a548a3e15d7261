/*
 * Runs a local storage server over a temporary copy of the test storage tree and points the
 * download client at it through a system property. It then exercises the language helper on the
 * running keyboard: listing packs, a download checked by MD5, switching languages, removal from
 * the rotation, deletion, and the fallback for a missing pack. Helper results arrive later, so
 * each test waits with idle or idleUntil before asserting.
 */
package co.quavinia.fleksy.core.languages

import app.keyboard2.KeyboardController
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.services.amazon.AmazonS3ClientWrapper
import co.quavinia.fleksy.services.amazon.DownloadListener
import co.quavinia.fleksy.services.languages.LanguageResource
import com.ai.dating.rizzgpt.keyboard.KeyboardHarness
import com.sylato.fleksy.api.FLEnums.FLButtonType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.StorageServer
import java.io.File

/** Language packs on the running keyboard, with the pack storage served by the storage stand-in. */
@RunWith(RobolectricTestRunner::class)
class LanguagesTest {
    /**
     * Each test gets its own copy of the storage tree, so a test that corrupts or blanks a file
     * there leaves the others intact.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: StorageServer
    private lateinit var kb: KeyboardHarness
    private val german = KeyboardLanguage("de-DE", "QWERTZ")
    /**
     * A getter, because kb is only set in setup; it names where a downloaded German pack is
     * stored.
     */
    private val storedPack get() = File(kb.service.filesDir, "Resources/resourceArchive-de-DE.jet")
    private val language get() = KeyboardController.instance!!.configuration.currentLocale

    @Before
    fun startStorageAndKeyboard() {
        File(javaClass.getResource("/storage")!!.toURI()).copyRecursively(folder.root)
        server = StorageServer(folder.root)
        // Set before the harness is created and cleared in stopStorage, so the local endpoint does
        // not carry over to other test classes.
        System.setProperty(AmazonS3ClientWrapper.ENDPOINT_PROPERTY, server.endpoint)
        kb = KeyboardHarness()
    }

    @After
    fun stopStorage() {
        System.clearProperty(AmazonS3ClientWrapper.ENDPOINT_PROPERTY)
        server.close()
    }

    /** Downloads the German pack; true when the download completed. */
    private fun download(): Boolean {
        // Stays null until one of the two callbacks answers, which idleUntil waits for.
        var result: Boolean? = null
        LanguagesHelper.downloadLanguage("de-DE", object : DownloadListener() {
            override fun onComplete() { result = true }
            override fun onError(error: Throwable) { result = false }
        })
        kb.idleUntil { result != null }
        return result!!
    }

    /** The downloadable languages, or null when the storage gave no manifest. */
    private fun available(): Map<String, LanguageResourceFiles>? {
        // Wrapped in Result so that a null map, meaning no manifest, can be told apart from no
        // answer yet.
        var answer: Result<Map<String, LanguageResourceFiles>?>? = null
        LanguagesHelper.availableLanguages { answer = Result.success(it) }
        kb.idleUntil { answer != null }
        return answer!!.getOrThrow()
    }

    @Test
    fun listsStoredAndDownloadableLanguages() {
        assertEquals(setOf("en-US"), LanguagesHelper.storedLocales(kb.service))
        var stored: Map<String, LanguageResource>? = null
        LanguagesHelper.availableResources { stored = it }
        kb.idleUntil { stored != null }
        assertEquals(listOf("en-US" to "QWERTY"), stored!!.values.map { it.locale to it.defaultLayout })
        val manifest = File(folder.root, "keyboard-language-resources/v2/manifest.json")
        val text = manifest.readText()
        // A blank manifest must make the listing come back null; its text is written back for the
        // next assertion.
        manifest.writeText("")
        assertEquals(null, available())
        manifest.writeText(text)
        // es-ES asks for a newer engine than the keyboard's.
        assertEquals(setOf("de-DE"), available()!!.keys)
    }

    @Test
    fun downloadsAPackCheckedByItsMd5() {
        // Appending bytes to the served pack makes its checksum differ from the expected one, so
        // the download must fail and store nothing.
        File(folder.root, "keyboard-language-resources/packs/de-DE/resourceArchive-de-DE.jet").appendText("kaputt\n")
        assertFalse(download())
        assertFalse(storedPack.exists())

        // Copying the resources back with overwrite restores the intact pack.
        File(javaClass.getResource("/storage")!!.toURI()).copyRecursively(folder.root, overwrite = true)
        assertTrue(download())
        assertEquals(File(folder.root, "keyboard-language-resources/packs/de-DE/resourceArchive-de-DE.jet").readText(), storedPack.readText())
        assertEquals(setOf("en-US", "de-DE"), LanguagesHelper.storedLocales(kb.service))
    }

    @Test
    fun switchesLanguageByHelperSpaceBarSwipeAndLanguageKey() {
        assertTrue(download())
        LanguagesHelper.addLanguage(german)
        kb.idle()
        assertEquals("de-DE", language)

        val space = kb.panel.keys.first { it.buttonType == FLButtonType.FLButtonType_Space }
        // A leftward swipe along the space bar, three key heights long, moves from German to
        // English.
        kb.touch(kb.panel, space.x, space.y, space.x - 3 * space.height, space.y)
        assertEquals("en-US", language)

        val magic = kb.panel.keys.first { it.buttonType == FLButtonType.FLButtonType_Magic }
        // Sliding onto the globe icon in the magic key's row moves back to German.
        kb.hold(kb.panel, magic.x, magic.y) { kb.panel.holdPanel!!.positionFor(Icon.GLOBE.text)!! }
        assertEquals("de-DE", language)
        kb.type("hallo")
        // Compared lowercased, so the first letter's case does not matter.
        assertEquals("hallo", kb.text.lowercase())
    }

    @Test
    fun aLanguageTheUserRemovesLeavesTheRotation() {
        assertTrue(download())
        LanguagesHelper.addLanguage(german)
        // English is made current first, so German is removed while it is not the language in use.
        LanguagesHelper.changeLanguage(KeyboardConfiguration.DEFAULT_KEYBOARD_LANGUAGE)
        kb.idle()
        val controller = KeyboardController.instance!!
        controller.updateConfiguration(controller.configuration.copy(language = controller.configuration.language.copy(
            userLanguages = controller.configuration.language.userLanguages - german)))
        assertEquals(setOf("en-US"), controller.languageManager.availableLocales)
    }

    @Test
    fun deletesAPack() {
        assertTrue(download())
        LanguagesHelper.addLanguage(german)
        kb.idle()
        // deleteLanguage returns the locale the keyboard falls back to once the current pack is
        // gone.
        assertEquals("en-US", LanguagesHelper.deleteLanguage("de-DE"))
        assertEquals("en-US", language)
        assertFalse(storedPack.exists())
        assertEquals(setOf("en-US"), LanguagesHelper.storedLocales(kb.service))
    }

    @Test
    fun aCurrentLanguageWithoutItsPackFallsBackToEnglish() {
        val events = mutableListOf<ConfigurationEvent>()
        kb.service.eventBus.configuration.subscribe { events += it }
        // No pack was downloaded in this test, so the switch is refused and a LanguageNotAvailable
        // event names the fallback.
        LanguagesHelper.changeLanguage(german)
        kb.idle()
        assertEquals("en-US", language)
        assertTrue(ConfigurationEvent.LanguageNotAvailable("de-DE", "en-US") in events)
        kb.type("the")
        assertEquals("the", kb.text.lowercase())
    }
}
