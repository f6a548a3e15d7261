/*
 * Serves as the engine-facing service: it answers language-pack metadata queries and relays
 * keyboard input and settings to the engine held by KeyboardApiManager. Each metadata query reads
 * the pack's jet metadata only while the manager has a pending configuration; otherwise it returns
 * null. Input, session and settings calls go through the nullable wrapper.api, so they do nothing
 * while no engine exists. applyConfiguration either restarts the engine through the manager or
 * pushes the factory's settings map into the running one. getKeyboardButtons rewrites the buttons
 * of layouts whose name contains "Flick" to carry kana variant labels and special button types.
 */
package api

import android.graphics.PointF
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardDimensions
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.services.interfaces.ServicesEngineInterface
import com.sylato.fleksy.api.FLKey
import com.sylato.fleksy.api.FleksyAPI
import com.sylato.fleksy.api.shared.FileDescriptorData
import java.io.FileDescriptor
import javax.inject.Inject
import javax.inject.Singleton
import keys.hover.getFirstLabel
import keys.hover.isLetterKey
import keys.hover.isSpaceKey

@Singleton
class FleksyEngineService @Inject constructor(
    val wrapper: KeyboardApiManager
) : ServicesEngineInterface {

    /**
     * kanaVariants is keyed by a key's first label, and its arrays replace that key's labels;
     * specialKeySet marks the keys that get a different button type from the other mapped keys.
     */
    companion object {
        // Labels shown on each key of the flick layouts
        private val kanaVariants = mapOf(
            "あ" to arrayOf("あ", "い", "う", "え", "お"),
            "か" to arrayOf("か", "き", "く", "け", "こ"),
            "さ" to arrayOf("さ", "し", "す", "せ", "そ"),
            "た" to arrayOf("た", "ち", "つ", "て", "と"),
            "な" to arrayOf("な", "に", "ぬ", "ね", "の"),
            "は" to arrayOf("は", "ひ", "ふ", "へ", "ほ"),
            "ま" to arrayOf("ま", "み", "む", "め", "も"),
            "ら" to arrayOf("ら", "り", "る", "れ", "ろ"),
            "や" to arrayOf("や", "（", "ゆ", "）", "よ"),
            "わ" to arrayOf("わ", "を", "ん", "\u30fc", "\u301c"),
            "句" to arrayOf("句", "。", "？", "！", "、"),
            "小" to arrayOf("小", "\uff9e", "小", "\uff9f", "")
        )

        private val specialKeySet = setOf("小", "句")
    }

    /**
     * Metadata is read only while a configuration is pending; otherwise the method returns null
     * without touching the pack.
     */
    override fun languagePackVersion(path: String): String? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(path)).version
        } else null

    /**
     * Same query as languagePackVersion, but for a pack given as a descriptor region, such as an
     * asset.
     */
    override fun languagePackVersionFD(fd: FileDescriptor?, offset: Long, length: Long): String? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(fd, offset, length)).version
        } else null

    /**
     * Returns the layout names listed in the pack's metadata, under the same pending-configuration
     * condition as above.
     */
    override fun resourceKeyboardNames(path: String): Array<String>? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(path)).keyboardNames
        } else null

    override fun resourceKeyboardFDNames(fd: FileDescriptor, offset: Long, length: Long): Array<String>? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(fd, offset, length)).keyboardNames
        } else null

    /**
     * Returns the pack's default layout name, or null when no configuration is pending.
     */
    override fun defaultKeyboardName(path: String): String? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(path)).defaultKeyboard
        } else null

    override fun defaultKeyboardFDName(fd: FileDescriptor?, offset: Long, length: Long): String? =
        if (wrapper.hasPendingConfig) {
            FleksyAPI.getJetFileMetaData(FileDescriptorData(fd, offset, length)).defaultKeyboard
        } else null

    /**
     * Builds the first engine for the configuration; see KeyboardApiManager.initialize.
     */
    fun initialize(configuration: KeyboardConfiguration) = wrapper.initialize(configuration)

    /**
     * Delegates the reload decision to the manager; applyConfiguration uses the same check to
     * choose between a restart and an in-place update.
     */
    fun requiresReload(configuration: KeyboardConfiguration) = wrapper.requiresReload(configuration)

    /**
     * Releases the current engine; the next start builds a new one.
     */
    fun destroy() = wrapper.close()

    /**
     * The list is joined with single spaces, for example ["foo","bar"] becomes "foo bar", the same
     * form addWordsToDictionary passes on.
     */
    fun addUserWords(words: List<String>, language: String) {
        wrapper.wordManager.addWords(words.joinToString(" "), language)
    }

    /**
     * Adds space-separated words to the user dictionary of the current language.
     */
    fun addWordsToDictionary(words: String) {
        wrapper.wordManager.addWords(words, wrapper.currentConfiguration.currentLocale)
    }

    fun backspace(amount: Float) {
        wrapper.api?.backspace(amount)
    }

    fun closeKeyboard() {
        wrapper.api?.finishCloseKeyboard()
    }

    /**
     * Ends the typing session before finishing the close; closeKeyboard performs only the second
     * step.
     */
    fun endSession() {
        wrapper.api?.endTypingSession()
        wrapper.api?.finishCloseKeyboard()
    }

    fun setMicEnabled(enabled: Boolean) {
        wrapper.api?.setIsMicEnabled(enabled)
    }

    /**
     * Returns 0 when no engine exists.
     */
    fun getActiveKeyboardId(): Int {
        return wrapper.api?.activeKeyboardID ?: 0
    }

    fun setActiveKeyboard(keyboardId: Int, active: Boolean) {
        wrapper.api?.setActiveKeyboard(keyboardId, active)
    }

    /**
     * The package name is sent only when one is known; a null name leaves the engine's previous
     * value in place.
     */
    fun syncPackageName() {
        val packageName = KeyboardHelper.currentPackageName()

        if(packageName != null) {
            wrapper.api?.setSettings(arrayOf("packageName"), arrayOf<Any>(packageName))
        }
    }

    /**
     * Reports false without an engine; otherwise it checks the swipe model for the layout
     * currently loaded.
     */
    fun isSwipeModelAvailable(): Boolean {
        val api = wrapper.api ?: return false
        return api.swipeModelAvailable(api.currentKeyboardLayoutName)
    }

    fun sendSwipePoint(x: Float, y: Float) {
        wrapper.api?.onSwipeTypePoint(x, y)
    }

    /**
     * Always starts the engine, without the reload check that applyConfiguration performs.
     */
    fun tryApplyConfiguration(configuration: KeyboardConfiguration, dimensions: KeyboardDimensions) = wrapper.start(configuration, dimensions)

    /**
     * A reload rebuilds the engine; otherwise settings, keyboard size and data capture are updated
     * on the running engine.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration, dimensions: KeyboardDimensions) {
        if (wrapper.requiresReload(configuration)) {
            wrapper.start(configuration, dimensions)
        } else {
            val settings = wrapper.engineFactory.buildEngineSettings(configuration)
            // Keys and values come from the same map, so the two arrays stay aligned by index.
            wrapper.api?.setSettings(settings.keys.toTypedArray(), settings.values.toTypedArray())
            wrapper.api?.setPlatformKeyboardSize(dimensions.keyboardWidth, dimensions.keyboardHeight)
            wrapper.applyDataCapture(configuration)
            // Recorded only after the updates have been pushed to the engine.
            wrapper.currentConfiguration = configuration
        }
    }

    /**
     * Without a press position, the candidate is sent with every coordinate, size and duration set
     * to zero.
     */
    fun sendNextWordCandidate(nextWord: String, pressPosition: PressPosition?) {
        if (pressPosition != null) {
            wrapper.api?.sendNextWordPredictionCandidate(
                nextWord,
                pressPosition.pressStart.x, pressPosition.pressStart.y,
                pressPosition.pressEnd.x, pressPosition.pressEnd.y,
                pressPosition.area.centerX(), pressPosition.area.centerY(),
                pressPosition.area.width(), pressPosition.area.height(),
                pressPosition.durationMillis.toInt()
            )
        } else {
            wrapper.api?.sendNextWordPredictionCandidate(
                nextWord, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0
            )
        }
    }

    /**
     * Returns an empty list when no engine exists, because both the buttons and the layout name
     * are null and default away.
     */
    fun getKeyboardButtons(keyboardId: Int): List<FLKey> {
        val buttons = wrapper.api?.getButtonsForKeyboard(keyboardId)
        val layout = wrapper.api?.currentKeyboardLayoutName ?: ""
        // Flick layouts get their kana variants and special button types
        return (if (layout.contains("Flick")) {
            buttons?.map { button ->
                if (button.isLetterKey()) {
                    // Looks up variants by the key's first label; for example, a key labelled "か"
                    // gets the labels か, き, く, け and こ. Letter keys with no entry are returned
                    // unchanged.
                    val variants = kanaVariants[button.getFirstLabel()]
                    if (variants != null) {
                        // apply mutates the button objects the engine returned, so the list holds
                        // the same instances with changed fields.
                        button.apply {
                            buttonType =
                                if (specialKeySet.contains(getFirstLabel())) 998 else 999
                            labels = variants
                        }
                    } else button
                } else if (button.isSpaceKey()) {
                    button.apply { buttonType = 997 }
                } else button
            }
        } else buttons?.toList()) ?: emptyList()
    }

    /**
     * Duration is narrowed to Int for this call, while sendTap passes it through without
     * conversion.
     */
    fun sendCharacter(char: String, pressPosition: PressPosition) {
        wrapper.api?.sendCharacterWithParams(
            char, pressPosition.durationMillis.toInt(),
            pressPosition.pressStart.x, pressPosition.pressStart.y,
            pressPosition.pressEnd.x, pressPosition.pressEnd.y,
            pressPosition.area.centerX(), pressPosition.area.centerY(),
            pressPosition.area.width(), pressPosition.area.height()
        )
    }

    fun sendTap(pressPosition: PressPosition) {
        wrapper.api?.sendTap(
            pressPosition.pressStart.x, pressPosition.pressStart.y,
            pressPosition.pressEnd.x, pressPosition.pressEnd.y,
            pressPosition.durationMillis
        )
    }

    /**
     * The two trailing parameters are always sent as zero.
     */
    fun sendEmoji(emoji: String, pressPosition: PressPosition) {
        wrapper.api?.sendCharacterEmojiWithParams(
            emoji, pressPosition.durationMillis.toInt(),
            pressPosition.pressStart.x, pressPosition.pressStart.y,
            pressPosition.pressEnd.x, pressPosition.pressEnd.y,
            pressPosition.area.centerX(), pressPosition.area.centerY(),
            pressPosition.area.width(), pressPosition.area.height(),
            0f, 0f
        )
    }

    /**
     * Sends the emoji with zero duration and zero for every position and size.
     */
    fun sendEmoji(emoji: String) {
        wrapper.api?.sendCharacterEmojiWithParams(emoji, 0, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    }

    fun sendTapAction(label: String, action: Int, pressPosition: PressPosition) {
        wrapper.api?.sendTapAction(
            label, action, pressPosition.durationMillis.toInt(),
            pressPosition.pressStart.x, pressPosition.pressStart.y,
            pressPosition.pressEnd.x, pressPosition.pressEnd.y,
            pressPosition.area.centerX(), pressPosition.area.centerY(),
            pressPosition.area.width(), pressPosition.area.height()
        )
    }

    /**
     * Pairs an emoji string with a center point.
     */
    data class EmojiPosition(val emoji: String, val center: PointF)
}
