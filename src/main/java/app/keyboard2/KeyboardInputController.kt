/*
 * Turns the gestures classified by KeyboardTouchHandler into engine calls, feedback, panel updates
 * and bus events for the on-screen keyboard. dispatchGestureEvent is the entry point. It first
 * sends each event to whichever mode is active, checked in the order swipe typing, trackpad, hold
 * popup, flick. Otherwise it routes by touch action to the down, tap, hold, long-hold and swipe
 * handlers. The start handlers set the mode flags and the matching UP handlers clear them, so
 * later events of the same touch stay in one mode. savedKeyboardId keeps the keyboard in use
 * before a temporary or numbers keyboard so the next tap can restore it, and keyLayout caches the
 * engine's buttons for hit-testing. applyConfiguration copies settings into the fields the
 * handlers read, and a main-looper Handler commits pending keitai character rotations after a
 * delay.
 */
package app.keyboard2

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import api.FleksyEngineService
import app.feedback.FeedbackController
import app.keyboard.TopBarController
import app.language.LanguageSwitcher
import app.module.factory.SpeechPanelManager
import app.provider.SuggestionsManager
import app.settings.ThemeManager
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.bus.EventBus
import co.quavinia.fleksy.core.bus.events.ActivityEvent.EmojiSent
import co.quavinia.fleksy.core.bus.events.ActivityEvent.KeyboardAction
import co.quavinia.fleksy.core.bus.events.ActivityEvent.MagicHold
import co.quavinia.fleksy.core.bus.events.ConfigurationEvent
import co.quavinia.fleksy.core.bus.events.TestingEvent
import co.quavinia.fleksy.core.common.extensions.set.get
import co.quavinia.fleksy.core.emoji.EmojiPanel
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.InputView
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardDimensions
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import co.quavinia.fleksy.core.keyboard.KeyboardOverlay
import co.quavinia.fleksy.core.keyboard.KeyboardPanel
import co.quavinia.fleksy.core.keyboard.MagicAction
import co.quavinia.fleksy.core.speech.SpeechPanel
import co.quavinia.fleksy.core.testframework.models.DataCaptureModel
import co.quavinia.fleksy.core.themes.KeyboardTheme
import co.quavinia.fleksy.core.topbar.TopBarPanel
import co.quavinia.fleksy.core.trackpad.TrackPadPanel
import com.sylato.fleksy.api.FLEnums
import com.sylato.fleksy.api.FLEnums.FLButtonType
import com.sylato.fleksy.api.FLKey
import com.sylato.fleksy.api.TempKeyboardOptions
import app.text.EmojiController
import app.view.toRelativePoint
import touch.KeyboardTouchHandler
import keys.hover.getFirstLabel
import keys.hover.isMagicKey
import keys.hover.toRectF
import app.selection.TrackPadManager
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Acts as the listener for the touch handler, the emoji panel and the speech panel. Because it is
 * a Singleton-scoped injection, all of them share the mode flags and settings held here.
 */
@Singleton
class KeyboardInputController @Inject constructor(
    val apiManager: FleksyEngineService,
    private val themeManager: ThemeManager,
    private val suggestionsManager: SuggestionsManager,
    val trackPadManager: TrackPadManager,
    val emojiManager: EmojiController,
    val speechManager: SpeechPanelManager,
    private val languageManager: LanguageSwitcher,
    private val eventBus: EventBus,
    private val validatorManager: InputDispatcher,
    private val extensionManager: TopBarController,
    private val feedbackManager: FeedbackController
) : KeyboardTouchHandler.KeyboardEventListener,
    EmojiPanel.EmojiPanelListener,
    SpeechPanel.SpeechPanelListener {

    /**
     * Recomputed on every read. Each custom or configured action gives its icon label, and a
     * default MIC_ON action shows the MIC_OFF text while the mic is disabled. With no action list
     * configured, one of the two fixed six-label lists is used, chosen by mic state.
     */
    val toolbarIconLabels: List<String> get() {
        val isMicEnabled = KeyboardHelper.isMicEnabled()
        return customMagicActions?.map { action ->
            when (action) {
                is MagicAction.DefaultAction -> if (action.icon == Icon.MIC_ON && !isMicEnabled) Icon.MIC_OFF.text else action.iconLabel
                is MagicAction.CustomAction -> action.iconLabel
            }
        } ?: if (isMicEnabled) MIC_ON_TOOLBAR_LABELS else MIC_OFF_TOOLBAR_LABELS
    }

    /**
     * Must be assigned before TouchListener or handlePopupMove runs, because both read it without
     * a check.
     */
    lateinit var gestureHandler: KeyboardTouchHandler
    /**
     * Delivers delayed messages to handleMessage on the main thread. Only MSG_ROTATE_LINGER is
     * posted here, to commit a keitai rotation once keitaiDelayMs passes with no further tap.
     */
    val internalHandler: Handler = Handler(Looper.getMainLooper(), ::handleMessage)

    /**
     * holdTrackPad hides this view while the trackpad is open. topBarWasVisible records its prior
     * state so release shows it again only if it was visible.
     */
    lateinit var topBarOverlayView: FrameLayout
    var topBarWasVisible: Boolean = false
    /**
     * Container for the configured overlay. While it is null, applyConfiguration never swaps
     * overlays.
     */
    var overlayLayout: FrameLayout? = null
    var keyboardOverlay: KeyboardOverlay? = null

    /**
     * publishLayout checks whether this is initialized, but mapToTrackPad reads it directly.
     */
    lateinit var inputView: InputView
    /**
     * Views hidden while the trackpad is active. Disabled views in the list are left alone by
     * setViewsVisibility.
     */
    lateinit var trackPadHideViews: List<View>
    /**
     * Hidden by both showEmojiPanel and showSpeechPanel, and shown again by onSpecialTap and
     * onCloseClicked.
     */
    lateinit var emojiHideViews: List<View>

    /**
     * Set only by lockKeyboardId, and only when null, so nested popups keep the first keyboard
     * saved. A TAP restores it and clears it. While it is set, swipe typing cannot start.
     */
    var savedKeyboardId: FLEnums.FLKeyboardID? = null
    /**
     * While null, the width and height used by the swipe and drag thresholds read as 0.
     */
    var keyboardDimensions: KeyboardDimensions? = null
    /**
     * Starts as TEMP. On TEMP, holds are ignored and dispatchKeyPress skips the input dispatcher.
     */
    var keyboardId: FLEnums.FLKeyboardID = FLEnums.FLKeyboardID.FLKeyboardID_TEMP
    var keyboardPanel: KeyboardPanel? = null

    /**
     * Mode flags checked at the top of dispatchGestureEvent. Only one mode handles each event, in
     * the order swipe typing, trackpad, popup, flick.
     */
    var trackPadActive: Boolean = false
    var swipeTypingActive: Boolean = false
    var popupActive: Boolean = false
    var flickActive: Boolean = false

    /**
     * Defaults below stay in force until applyConfiguration overwrites them.
     */
    var longPressForAccents: Boolean = true
    var autoCorrect: Boolean = true

    /**
     * True when the configured hold mode is LAYOUT. Holds then open engine temporary keyboards
     * instead of the panel's own hold popup.
     */
    var holdModeLayout: Boolean = true
    var swipeTyping: Boolean = false
    var magicAction: MagicAction = MagicAction.DefaultAction(Icon.EMOJI)
    /**
     * Null means toolbarIconLabels falls back to the fixed mic on or mic off lists.
     */
    var customMagicActions: List<MagicAction>? = null
    /**
     * When set, replaces the engine's long-press options for punctuation holds.
     */
    var punctuationSymbols: Array<String>? = null

    /**
     * Column limit only for the letter hold popup. The punctuation and row popups pass 8.
     */
    var maxPopColumns: Int = 4
    /**
     * Fraction of the start key's width a drag must exceed before swipe typing begins. For
     * example, 0.5 on a 100 px key needs more than 50 px.
     */
    var swipeTriggerFactor: Float = 0.5f
    var suggestionGestures: Boolean = true
    /**
     * Multiplies the 10%-of-keyboard swipe thresholds. On a 1080 px wide keyboard, 1.0 gives 108
     * px and 0.5 gives 54 px.
     */
    var swipeGesturesLength: Float = 1.0f
    var swipeLeftToDelete: Boolean = true
    var swipeRightToAddSpace: Boolean = true
    var minimalMode: Boolean = false
    var minimalGestures: Boolean = false
    var spaceBarTypingGesture: Boolean = true
    var spaceBarLanguageGesture: Boolean = true
    /**
     * The getter is exposed to Java as holdDelay(). getHoldDelay returns this value.
     */
    @get:JvmName("holdDelay") var longPressDelay: Long = 300L
    var dragAndHoldToDelete: Boolean = false
    var invertSwipeGestures: Boolean = false
    var keitaiEnabled: Boolean = true
    var keitaiDelayMs: Long = 1000L
    /**
     * Cache of the last layout fetched by getKeyLayout, which findKeyAt searches.
     */
    var keyLayout = FLKeyHolder()
    var dragAndHoldDelay: Long = 300L
    var dragAndHoldLength: Float = 1.0f
    /**
     * The keitai key waiting to have its rotated character committed, or EmptyKeyState when
     * nothing is pending.
     */
    var pendingAction: KeyState = KeyState.EmptyKeyState
    /**
     * Last direction shown during a flick. It is reset to CENTER only when a move falls back under
     * the distance threshold.
     */
    var flickDirection = Direction.CENTER

    /**
     * The overlay gets each touch first. When it reports the event handled, the gesture handler
     * never sees it.
     */
    inner class TouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val handled = keyboardOverlay?.onTouchEvent(event) ?: false
            return handled || gestureHandler.onTouch(v, event)
        }
    }

    /**
     * Ordinals unknown to FLKeyboardID return without any change. Otherwise any popup is dropped,
     * the panel gets the new layout, the hover moves to whatever key now lies at the old hover
     * key's position, the pending hold is cancelled and the layout is published.
     */
    fun switchKeyboard(id: Int) {
        val newId = KEYBOARD_ID_BY_ORDINAL[id] ?: return
        keyboardId = newId
        popupActive = false
        keyboardPanel?.apply {
            setKeys(getKeyLayout())
            // Hover key coordinates are treated as the key centre, the same convention findKeyAt
            // uses.
            hoverKey?.let { onHoverDown(findKeyAt(PointF(it.x, it.y.toFloat()))) }
            cancelHold()
        }
        publishLayout()
    }

    /**
     * Does nothing while the engine wrapper has no api.
     */
    fun setCapitalizationMode(mode: Int) {
        apiManager.wrapper.api?.setCapitalizationMode(mode)
    }

    /**
     * Reports every message as handled. Only MSG_ROTATE_LINGER has an effect.
     */
    fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_ROTATE_LINGER) commitPendingRotation()
        return true
    }

    /**
     * Re-syncs the displayed keys with the engine's current keyboard, including any change made by
     * the engine itself.
     */
    fun refreshKeyboardId() {
        switchKeyboard(apiManager.getActiveKeyboardId())
    }

    /**
     * Also replaces the keyLayout cache, so every caller, publishLayout included, refreshes
     * hit-testing.
     */
    fun getKeyLayout(): List<FLKey> {
        val layout = apiManager.getKeyboardButtons(keyboardId.ordinal)
        keyLayout = FLKeyHolder(layout)
        return layout
    }

    /**
     * Out-of-range indexes fall back to the current magic action's label. handleMagicTap passes a
     * button type as the index here.
     */
    fun getLabelAt(index: Int): String {
        val labels = toolbarIconLabels
        return if (index in labels.indices) labels[index] else when (val action = magicAction) {
            is MagicAction.CustomAction -> action.iconLabel
            is MagicAction.DefaultAction -> action.iconLabel
        }
    }

    /**
     * Key x and y are the centre and the bounds are inclusive. A key at x=50, width 40 spans
     * 30..70, and the first key matching a shared edge wins. Returns null when the cache is empty
     * or no key contains the point.
     */
    override fun findKeyAt(point: PointF): FLKey? {
        return keyLayout.keys?.firstOrNull { key ->
            point.x >= key.x - key.width / 2f && point.x <= key.x + key.width / 2f &&
                    point.y >= key.y - key.height / 2f && point.y <= key.y + key.height / 2f
        }
    }

    /**
     * Same labels as the toolbar, except that the COMMA icon text becomes a literal comma.
     */
    fun getPunctuationLabels(): Array<String> = toolbarIconLabels
        .map { if (it == Icon.COMMA.text) "," else it }
        .toTypedArray()

    /**
     * Returns 0 until keyboardDimensions is set, and the thresholds derived from it are then 0
     * too.
     */
    fun getKeyboardHeight(): Float = keyboardDimensions?.keyboardHeight ?: 0f
    /**
     * 10% of keyboard width scaled by dragAndHoldLength. A 1000 px keyboard with length 1.5 gives
     * 150 px.
     */
    override fun getDragHoldDistance(): Float = (keyboardDimensions?.keyboardWidth ?: 0f) * 0.1f * dragAndHoldLength
    override fun getSwipeThreshold(): Float = (keyboardDimensions?.keyboardWidth ?: 0f) * 0.1f * swipeGesturesLength
    /**
     * Uses height rather than width, with the same swipe length factor.
     */
    override fun getVerticalSwipeThreshold(): Float = getKeyboardHeight() * 0.1f * swipeGesturesLength
    override fun getDragHoldDelay(): Long = dragAndHoldDelay
    override fun getHoldDelay(): Long = longPressDelay

    /**
     * Disabled views keep whatever visibility they had.
     */
    fun setViewsVisibility(views: List<View>, visibility: Int) {
        views.forEach { if (it.isEnabled) it.visibility = visibility }
    }

    override fun isDragAndHoldToDelete(): Boolean = dragAndHoldToDelete

    /**
     * A null key counts as not backspace in both checks.
     */
    override fun isBackspaceKey(key: FLKey?): Boolean = key?.buttonType == FLEnums.FLButtonType.FLButtonType_Backspace

    override fun isNotBackspaceKey(key: FLKey?): Boolean = key?.buttonType != FLEnums.FLButtonType.FLButtonType_Backspace

    /**
     * True only when both keys are one of the three shift states.
     */
    override fun areBothShiftKeys(first: FLKey?, second: FLKey?): Boolean =
        second?.buttonType in MINIMAL_MODE_TYPES && first?.buttonType in MINIMAL_MODE_TYPES

    /**
     * When the panel rejects the new point, the popup is abandoned. The flag and hover are cleared
     * and the handler's active touches are dropped, so the rest of the touch starts fresh.
     */
    fun handlePopupMove(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val consumed = keyboardPanel?.updateHold(event.current().point) ?: false
        if (!consumed) {
            popupActive = false
            keyboardPanel?.clearHover()
            gestureHandler.activeTouches.clear()
        }
        return consumed
    }

    /**
     * Returns whether the event was consumed. Within an active mode, only MOVE and UP are handled
     * and every other action returns false.
     */
    override fun dispatchGestureEvent(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        if (swipeTypingActive) return when (event.action) {
            KeyboardTouchHandler.TouchAction.MOVE -> handleSwipeTypeMove(event)
            KeyboardTouchHandler.TouchAction.UP -> handleSwipeTypeEnd(event)
            else -> false
        }

        if (trackPadActive) return when (event.action) {
            KeyboardTouchHandler.TouchAction.MOVE -> handleTrackPadMove(event)
            KeyboardTouchHandler.TouchAction.UP -> handleTrackPadRelease(event)
            else -> false
        }

        // Popup UP always reports consumed, even when nothing was chosen.
        if (popupActive) return when (event.action) {
            KeyboardTouchHandler.TouchAction.MOVE -> handlePopupMove(event)
            KeyboardTouchHandler.TouchAction.UP -> {
                handlePopupUp(event)
                true
            }
            else -> false
        }

        if (flickActive) return when (event.action) {
            KeyboardTouchHandler.TouchAction.UP -> {
                flickUp(event)
                true
            }
            KeyboardTouchHandler.TouchAction.MOVE -> flickMove(event)
            else -> false
        }

        // No mode is active, so the event is routed by its touch action.
        return when (event.action) {
            // A MOVE may start swipe typing. It is consumed only if that happens.
            KeyboardTouchHandler.TouchAction.MOVE -> handleSwipeStart(event)
            // Not consumed, so the touch handler can go on with its own tap or swipe
            // classification.
            KeyboardTouchHandler.TouchAction.UP -> {
                keyboardPanel?.clearHover()
                false
            }

            KeyboardTouchHandler.TouchAction.DOWN -> handleKeyDown(event)

            // Shift and layout-switch keys are skipped here because handleKeyDown already
            // dispatched them on DOWN.
            KeyboardTouchHandler.TouchAction.TAP -> {
                val key = event.current().key
                if (key != null && key.buttonType in SHIFT_TRIGGER_TYPES) return false
                // The drop-down key hides the keyboard and dispatches nothing.
                if (key?.buttonType == FLButtonType.FLButtonType_DropDown) {
                    KeyboardHelper.hideKeyboard()
                    return false
                }
                keyboardPanel?.clearHover()
                dispatchKeyPress(event)
                // Restores the keyboard saved by a hold popup or numbers switch, only after the
                // tapped key has been dispatched to the temporary keyboard.
                savedKeyboardId?.let {
                    apiManager.setActiveKeyboard(it.ordinal, false)
                    savedKeyboardId = null
                }
                val currentKey = event.current().key
                // In dynamic language order, typing a letter moves the current language to the
                // front. Set union keeps insertion order and drops the duplicate, so {en, de, fr}
                // with de current becomes {de, en, fr}.
                if (currentKey != null && currentKey.buttonType == FLButtonType.FLButtonType_Letter) {
                    if (languageManager.orderMode == KeyboardConfiguration.LanguageOrderMode.DYNAMIC && languageManager.availableLocales.size > 1) {
                        if (languageManager.availableLocales[0] != languageManager.currentLanguage) {
                            languageManager.availableLocales =
                                setOf(languageManager.currentLanguage) + languageManager.availableLocales
                        }
                    }
                }
                // Only taps held longer than 200 ms get the release vibration.
                if (event.duration > 200L) {
                    feedbackManager.vibrate(FeedbackController.VibrationType.RELEASE)
                }
                true
            }

            // Key repeat sends the same press again.
            KeyboardTouchHandler.TouchAction.REPEAT -> {dispatchKeyPress(event); true}

            KeyboardTouchHandler.TouchAction.HOLD -> handleKeyHold(event)

            KeyboardTouchHandler.TouchAction.LONG_HOLD -> handleKeyLongHold(event)

            KeyboardTouchHandler.TouchAction.DOUBLE_TAP -> handleShiftCandidate(event)

            // A drag-and-hold deletes through the engine at rate 1000, with the horizontal swipe
            // sound.
            KeyboardTouchHandler.TouchAction.DRAG_HOLD -> {
                apiManager.backspace(1000f)
                feedbackManager.playSound(FeedbackController.SoundType.SWIPE_HORIZONTAL)
                true
            }

            // Drag only moves the hover highlight. Nothing is typed until a later action.
            KeyboardTouchHandler.TouchAction.DRAG -> {
                keyboardPanel?.onHoverChanged(event.current().key)
                true
            }

            // The engine gets the raw swipe first. The local swipe handlers run only when it
            // returns false, or when the api is null.
            KeyboardTouchHandler.TouchAction.SWIPE_LEFT,
            KeyboardTouchHandler.TouchAction.SWIPE_RIGHT,
            KeyboardTouchHandler.TouchAction.SWIPE_DOWN,
            KeyboardTouchHandler.TouchAction.SWIPE_UP -> {
                val expanded = apiManager.wrapper.api?.onSwipe(
                    event.startX(),
                    event.start.point.y,
                    event.endX(),
                    event.current().point.y,
                    event.angle().toFloat()
                ) ?: false

                if (!expanded) when (event.action) {
                    KeyboardTouchHandler.TouchAction.SWIPE_LEFT -> handleSwipeLeft(event)
                    KeyboardTouchHandler.TouchAction.SWIPE_RIGHT -> handleSwipeRight(event)
                    KeyboardTouchHandler.TouchAction.SWIPE_DOWN -> handleSwipeDown(event)
                    KeyboardTouchHandler.TouchAction.SWIPE_UP -> handleSwipeUp(event)
                    else -> return false
                }
                // Consumed whether the engine or a local handler took the swipe.
                keyboardPanel?.clearHover()
                true
            }
        }
    }

    /**
     * Ignored on the TEMP keyboard, so holding inside a popup keyboard does nothing.
     */
    fun handleKeyHold(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val key = event.current().key
        if (keyboardId == FLEnums.FLKeyboardID.FLKeyboardID_TEMP) return false

        // A letter reports triggered from handleKeyPress. The punctuation, row and trackpad holds
        // report false even when they succeed, so hold feedback still plays for them below.
        val triggered = when (key?.buttonType) {
            // handleKeyPress returns true only when the hold switched to the numbers keyboard.
            FLButtonType.FLButtonType_Letter -> handleKeyPress(key!!, event.start.point)
            FLButtonType.FLButtonType_Punctuation -> { holdPunctuation(key!!, event); false }
            FLButtonType.FLButtonType_Magic -> { holdRow(key!!, event); false }
            FLButtonType.FLButtonType_Space, 997 -> { holdTrackPad(event); false }
            // A shift hold publishes SHIFT_HOLD and returns true, so no hold feedback plays.
            FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Shift_Off, FLButtonType.FLButtonType_Caps_On -> {
                eventBus.activity.publish(KeyboardAction(KeyboardAction.ActionType.SHIFT_HOLD))
                true
            }
            else -> false
        }

        if (!triggered) {
            feedbackManager.vibrate(FeedbackController.VibrationType.HOLD)
            feedbackManager.playSound(FeedbackController.SoundType.HOLD)
        }
        return triggered
    }

    /**
     * Always reports consumed and always plays hold feedback, whatever the key.
     */
    fun handleKeyLongHold(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val key = event.current().key
        val type = key?.buttonType

        // A long hold on shift on or off forces caps lock. Caps on re-applies the engine's
        // current mode, or 0 when the engine is absent.
        when (type) {
            FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Shift_Off -> {
                setCapitalizationMode(FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_ALL.ordinal)
            }

            FLButtonType.FLButtonType_Caps_On -> {
                setCapitalizationMode(apiManager.wrapper.api?.capitalizationMode ?: 0)
            }

            // A letter long hold opens the accent temporary keyboard. Letters with one label or
            // none get no popup.
            FLButtonType.FLButtonType_Letter -> {
                if (key != null) {
                    showAccentPopup(key)
                }
            }

            else -> Unit
        }

        feedbackManager.vibrate(FeedbackController.VibrationType.HOLD)
        feedbackManager.playSound(FeedbackController.SoundType.HOLD)
        return true
    }

    /**
     * Returns whether the press may still be cancelled. Shift and layout-switch keys act on DOWN
     * and return false. Every other key only moves the hover and returns true.
     */
    fun handleKeyDown(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        var cancelable = true
        val key = event.current().key
        // Shift and layout-switch keys act at once. Any keitai rotation is committed first so it
        // lands on the keyboard in use.
        if (key != null && key.buttonType in SHIFT_TRIGGER_TYPES) {
            if (key.buttonType in SHIFT_HOLD_TYPES) keyboardPanel?.onHoverChanged(
                event.current().key
            )
            cancelPendingRotation()

            dispatchKeyPress(event)
            // If the press changed the engine's keyboard, the full switch runs. Otherwise the keys
            // are re-fetched and redrawn only when the set of button types differs, such as after
            // shift changes key types.
            if (keyboardId.ordinal != apiManager.getActiveKeyboardId()) {
                refreshKeyboardId()
            } else {
                keyboardPanel?.run {
                    val latestKeys = getKeyLayout()
                    if (keys.map { it.buttonType }
                            .toSet() != latestKeys.map { it.buttonType }.toSet()) {
                        setKeys(latestKeys)
                        postInvalidate()
                    }
                    // Re-resolves the hovered key against the new layout at the same position.
                    hoverKey?.let { h -> onHoverChanged(findKeyAt(PointF(h.x, h.y.toFloat()))) }
                }
            }
            cancelable = false
        } else if (isSpecialKeyEvent(event)) {
            flickActive = true
            keyboardPanel?.resetHoverLabel()
            keyboardPanel?.onHoverChanged(event.current().key)
        } else {
            keyboardPanel?.onHoverChanged(event.current().key)
        }

        // Any non-special key commits a pending rotation. Calling it a second time after the shift
        // branch is harmless, because commit returns once pendingAction is empty.
        if (!isSpecialKeyEvent(event)) cancelPendingRotation()

        // Letters and punctuation use the shared key-press feedback. Space, backspace and
        // everything else get a PRESS vibration and their own sound.
        when (event.current().key?.buttonType) {
            FLButtonType.FLButtonType_Letter, FLButtonType.FLButtonType_Punctuation -> feedbackManager.onKeyPress()
            FLButtonType.FLButtonType_Space, 997 -> {
                feedbackManager.vibrate(FeedbackController.VibrationType.PRESS)
                feedbackManager.playSound(FeedbackController.SoundType.SPACEBAR)
            }
            FLButtonType.FLButtonType_Backspace -> {
                feedbackManager.vibrate(FeedbackController.VibrationType.PRESS)
                feedbackManager.playSound(FeedbackController.SoundType.BACKSPACE)
            }
            else -> {
                feedbackManager.vibrate(FeedbackController.VibrationType.PRESS)
                feedbackManager.playSound(FeedbackController.SoundType.MODIFIER)
            }
        }

        return cancelable
    }

    /**
     * handleMagicTap is the final action in every path. On TEMP, or with the dispatcher inactive
     * or no key, it runs directly. Otherwise it is handed to the input dispatcher as a callback,
     * with letters and punctuation sent as text and other keys as a lowercased label plus
     * validatorFlag.
     */
    fun dispatchKeyPress(event: KeyboardTouchHandler.KeyInputEvent) {
        val key = event.current().key
        val action = { handleMagicTap(event) }

        if (keyboardId == FLEnums.FLKeyboardID.FLKeyboardID_TEMP) {
            action.invoke()
            return
        }

        if (!validatorManager.isActive() || key == null) {
            action.invoke()
            // After a direct send, the extractor is asked to refresh.
            validatorManager.extractor.scheduleRefresh()
            return
        }

        when (key.buttonType) {
            FLButtonType.FLButtonType_Letter, FLButtonType.FLButtonType_Punctuation -> validatorManager.sendText(key.getFirstLabel(), event.startTime(), event.endTime(), action)
            else -> validatorManager.dispatchInput(key.getFirstLabel().lowercase(Locale.ENGLISH), validatorFlag(key.buttonType), event.startTime(), event.endTime(), action)
        }
    }

    /**
     * Magic keys send a tap action. When the default magic action is the emoji icon, the data is
     * "emoji" with icon type 7. Otherwise it is the key's first label and button type. Other keys
     * send a plain tap.
     */
    fun handleMagicTap(event: KeyboardTouchHandler.KeyInputEvent) {
        val key = event.current().key
        if (key != null && key.isMagicKey()) {
            var dataString: String? = null
            if (magicAction is MagicAction.DefaultAction && (magicAction as MagicAction.DefaultAction).icon == Icon.EMOJI) {
                dataString = "emoji"
            }
            dataString = dataString ?: key.getFirstLabel()

            var iconType: Int? = null
            if (magicAction is MagicAction.DefaultAction && (magicAction as MagicAction.DefaultAction).icon == Icon.EMOJI) {
                iconType = 7
            }
            iconType = iconType ?: key.buttonType

            apiManager.sendTapAction(dataString, iconType, event.pressPosition())
            // Notifies KeyboardHelper with the toolbar label looked up by button type.
            KeyboardHelper.onMagicAction(getLabelAt(key.buttonType), true)
        } else {
            apiManager.sendTap(event.pressPosition())
        }

        val currentKey = event.current().key
        // Each letter tap scales the suggestions panel alpha by 0.6, so 1.0 becomes 0.6 and then
        // 0.36.
        if (currentKey != null && currentKey.buttonType == FLButtonType.FLButtonType_Letter) {
            suggestionsManager.panel?.let {
                it.updateAlpha(it.alphaScale * 0.6f)
                it.postInvalidate()
            }
        }
    }

    /**
     * Runs only when swipe-left delete or minimal mode is enabled. The engine backspace, sound and
     * event run as the dispatcher's backspace callback.
     */
    fun triggerSwipeLeft(rate: Float, event: KeyboardTouchHandler.KeyInputEvent) {
        if (!swipeLeftToDelete && !minimalMode) return

        validatorManager.sendBackspace(event.startTime(), event.endTime()) {
            apiManager.backspace(rate)
            feedbackManager.playSound(FeedbackController.SoundType.SWIPE_HORIZONTAL)
            eventBus.activity
                .publish(KeyboardAction(KeyboardAction.ActionType.SWIPE_LEFT))
        }
    }

    /**
     * Passes its two arguments where triggerSwipeLeft passes start and end times. Each repeat
     * deletes at rate 100 with press feedback.
     */
    override fun onRepeat(x: Long, y: Long) {
        validatorManager.sendBackspace(x, y) {
            KeyboardHelper.backspace(100f)
            feedbackManager.vibrate(FeedbackController.VibrationType.PRESS)
            feedbackManager.playSound(FeedbackController.SoundType.BACKSPACE)
        }
    }

    fun handleKeyPress(key: FLKey, point: PointF): Boolean {
        // With hold-mode layout and accents disabled, holding a letter switches to the numbers
        // keyboard and reports triggered. The keyboard in use is saved first so the next tap can
        // restore it.
        val switchToNumbers = !longPressForAccents && holdModeLayout
        if (switchToNumbers) {
            lockKeyboardId()
            apiManager.setActiveKeyboard(FLEnums.FLKeyboardID.FLKeyboardID_NUMBERS.ordinal, true)
        }

        // Otherwise the hold shows the accent temporary keyboard in hold-mode layout, or the
        // panel's own hold popup, and popupActive becomes whatever that popup reports.
        if (!switchToNumbers) {
            if (holdModeLayout) {
                showAccentPopup(key)
            } else {
                popupActive = keyboardPanel?.startHoldPanel(key, point, key.labels, maxPopColumns, false) ?: false
            }
        }
        return switchToNumbers
    }

    /**
     * Symbols come from configuration, then the engine's long-press options, then an empty array.
     * PUNCTUATION_HOLD is published whichever popup path runs.
     */
    fun holdPunctuation(key: FLKey, event: KeyboardTouchHandler.KeyInputEvent) {
        val point = event.start.point
        val symbols = punctuationSymbols ?: apiManager.wrapper.api?.getLongPressOptsForButton(key.buttonType) ?: arrayOf()

        if (holdModeLayout) {
            // Writes originIndex on the shared companion instance, -1 when the label is absent,
            // and the value stays until the next punctuation hold.
            val options = PUNCTUATION_POPUP_OPTIONS.apply {
                originIndex = symbols.indexOf(key.getFirstLabel())
            }
            lockKeyboardId()
            showTemporaryKeyboard(key.x, key.y, symbols, options, true)
        } else {
            // On the number pad, only "." opens the panel popup.
            if (key.getFirstLabel() == "." || keyboardId != FLEnums.FLKeyboardID.FLKeyboardID_NUMBER_PAD) {
                popupActive = keyboardPanel?.startHoldPanel(key, point, symbols, 8, false) ?: false
            }
        }
        eventBus.activity
            .publish(KeyboardAction(KeyboardAction.ActionType.PUNCTUATION_HOLD))
    }

    /**
     * Shows the toolbar labels, with the comma icon as text, either as a same-row temporary
     * keyboard or as the panel popup. MagicHold is published only for a default magic action.
     */
    fun holdRow(key: FLKey, event: KeyboardTouchHandler.KeyInputEvent) {
        val point = event.start.point
        if (holdModeLayout) {
            lockKeyboardId()
            showTemporaryKeyboard(key.x, key.y, getPunctuationLabels(), ROW_POPUP_OPTIONS, true)
        } else {
            popupActive = keyboardPanel?.startHoldPanel(key, point, getPunctuationLabels(), 8, true) ?: false
        }

        magicAction.takeIf { it is MagicAction.DefaultAction }?.let {
            eventBus.activity
                .publish(MagicHold((it as MagicAction.DefaultAction).icon))
        }
    }

    /**
     * Runs once per activation. It hides the keys' views and the top bar if visible, then starts
     * the trackpad at the touch point when it maps onto the trackpad panel.
     */
    fun holdTrackPad(event: KeyboardTouchHandler.KeyInputEvent) {
        if (trackPadActive) return

        trackPadActive = true
        keyboardPanel?.clearHover()

        setViewsVisibility(trackPadHideViews, View.INVISIBLE)
        topBarWasVisible = topBarOverlayView.visibility == View.VISIBLE
        if (topBarWasVisible) topBarOverlayView.visibility = View.INVISIBLE

        val point = event.current().point
        val trackPadPoint = mapToTrackPad(point)
        if (trackPadPoint != null) trackPadManager.onTouchStart(trackPadPoint)

        eventBus.activity
            .publish(KeyboardAction(KeyboardAction.ActionType.SHOW_TRACKPAD))
    }

    /**
     * A double tap on any shift state forces caps-all.
     */
    fun handleShiftCandidate(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val key = event.current().key
        return if (key != null && key.buttonType in MINIMAL_MODE_TYPES) {
            setCapitalizationMode(FLEnums.FLCapitalizationMode.FLCapitalizationMode_CAP_ALL.ordinal)
            true
        } else {
            false
        }
    }

    /**
     * On the space bar, a swipe switches language when more than one locale exists and the gesture
     * is on. With the typing gesture off it does nothing, and with inverted gestures it adds a
     * space. Punctuation gets the engine hook. Every other key reaches the general path.
     */
    fun handleSwipeLeft(event: KeyboardTouchHandler.KeyInputEvent) {
        val startKey = event.start.key

        if (startKey != null) {
            when (startKey.buttonType) {
                FLButtonType.FLButtonType_Space -> {
                    if (languageManager.availableLocales.size > 1 && spaceBarLanguageGesture) {
                        languageManager.advance()
                        return
                    }
                    if (!spaceBarTypingGesture) return
                    if (invertSwipeGestures) {
                        triggerSwipeRight()
                        return
                    }
                }

                FLButtonType.FLButtonType_Punctuation -> {
                    apiManager.wrapper.api?.hackSwipeLeftOnPunc()
                    return
                }
            }
        }

        // This invert check only matters for keys other than space, since the space branch already
        // returned.
        if (invertSwipeGestures) {
            triggerSwipeRight()
            return
        }

        // The rate is the horizontal distance, so a swipe from x=300 to x=120 deletes at rate 180.
        triggerSwipeLeft(abs(event.startX() - event.endX()), event)
    }

    /**
     * Mirror of handleSwipeLeft. The language moves backward and the default action adds a space.
     */
    fun handleSwipeRight(event: KeyboardTouchHandler.KeyInputEvent) {
        val startKey = event.start.key

        if (startKey != null) {
            when (startKey.buttonType) {
                FLButtonType.FLButtonType_Space -> {
                    if (languageManager.availableLocales.size > 1 && spaceBarLanguageGesture) {
                        languageManager.retreat()
                        return
                    }
                    if (!spaceBarTypingGesture) return
                    if (invertSwipeGestures) {
                        triggerSwipeLeft(abs(event.startX() - event.endX()), event)
                        return
                    }
                }

                FLButtonType.FLButtonType_Punctuation -> {
                    apiManager.wrapper.api?.hackSwipeRightOnPunc()
                    return
                }
            }
        }

        if (invertSwipeGestures) {
            triggerSwipeLeft(abs(event.startX() - event.endX()), event)
            return
        }

        triggerSwipeRight()
    }

    /**
     * With minimal gestures on, a swipe down from shift enters minimal mode and announces it on
     * both buses. Otherwise it moves to the next suggestion when suggestion gestures are enabled.
     */
    fun handleSwipeDown(event: KeyboardTouchHandler.KeyInputEvent) {
        if (minimalGestures && event.start.key?.buttonType in MINIMAL_MODE_TYPES) {
            KeyboardHelper.setMinimalMode(true)
            eventBus.activity
                .publish(KeyboardAction(KeyboardAction.ActionType.SWIPE_SHIFT_DOWN))
            eventBus.configuration.publish(ConfigurationEvent.MinimalModeChanged(true))
            return
        }
        if (suggestionGestures) apiManager.wrapper.api?.nextSuggestion()
    }

    /**
     * The reverse of handleSwipeDown: leaves minimal mode or selects the previous suggestion.
     */
    fun handleSwipeUp(event: KeyboardTouchHandler.KeyInputEvent) {
        if (minimalGestures && event.start.key?.buttonType in MINIMAL_MODE_TYPES) {
            KeyboardHelper.setMinimalMode(false)
            eventBus.activity
                .publish(KeyboardAction(KeyboardAction.ActionType.SWIPE_SHIFT_UP))
            eventBus.configuration.publish(ConfigurationEvent.MinimalModeChanged(false))
            return
        }
        if (suggestionGestures) apiManager.wrapper.api?.previousSuggestion()
    }

    /**
     * Keitai handling needs both the ja-JP language and the setting.
     */
    fun isJapaneseKeitai(): Boolean = languageManager.currentLanguage == "ja-JP" && keitaiEnabled

    /**
     * Only button type 999 starts a rotation. The key becomes pending and a commit is posted after
     * keitaiDelayMs.
     */
    fun scheduleCharacterRotation(key: FLKey?) {
        if (key == null || key.buttonType != 999) return
        pendingAction = KeyState.LabeledKey(key)
        internalHandler.sendEmptyMessageDelayed(MSG_ROTATE_LINGER, keitaiDelayMs)
    }

    /**
     * Sends the pending key's current label as a commit, then empties the state. With nothing
     * pending it returns at once.
     */
    fun commitPendingRotation() {
        val active = pendingAction as? KeyState.LabeledKey ?: return
        apiManager.wrapper.api?.sendCharacterRotationCommit(active.keyLabel)
        pendingAction = KeyState.EmptyKeyState
    }

    /**
     * Outside keitai mode this does nothing. Otherwise it drops the timer and commits right away,
     * so a later timer cannot commit twice.
     */
    fun cancelPendingRotation() {
        if (!isJapaneseKeitai()) return
        internalHandler.removeMessages(MSG_ROTATE_LINGER)
        commitPendingRotation()
    }

    /**
     * Each point goes to the engine's swipe stream and to the drawn trail.
     */
    fun handleSwipeTypeMove(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        if (!swipeTypingActive) return false

        val currentPoint = event.current().point
        apiManager.sendSwipePoint(currentPoint.x, currentPoint.y)
        keyboardPanel?.swipeTrail?.addPoint(currentPoint, 0L)
        return swipeTypingActive
    }

    /**
     * Adds the last point, stops the trail, ends the engine stream and clears the mode. Returns
     * whether swipe typing was active.
     */
    fun handleSwipeTypeEnd(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val active = swipeTypingActive
        if (active) {
            keyboardPanel?.apply {
                swipeTrail.addPoint(event.current().point)
                swipeTrail.drawing = false
            }
            val endPoint = event.current().point
            apiManager.sendSwipePoint(endPoint.x, endPoint.y)
            apiManager.wrapper.api?.onEndSwipeTypeStream()
            swipeTypingActive = false
        }
        return active
    }

    /**
     * Within the threshold, the direction reverts to CENTER. Beyond it, the angle picks a
     * direction, and the panel's hover label updates only when the direction changes. Always
     * returns true while a start key exists.
     */
    fun flickMove(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val startKey = event.start.key ?: return false

        if (isSwipeDistanceExceeded(event)) {
            // Quadrants of the swipe angle, in radians, mapped to flick directions
            val angle = event.angle()
            // Branches are tested in order, so an angle exactly at a boundary goes to the earlier
            // one, and angles outside 0..2π give CENTER. For example, 1.0 rad lies between π/4 ≈
            // 0.785 and 3π/4 ≈ 2.356, so it is NORTH.
            val newDirection = when {
                angle in 0.0..(Math.PI / 4) || angle in (7 * Math.PI / 4)..(2 * Math.PI) -> Direction.EAST
                angle in (Math.PI / 4)..(3 * Math.PI / 4) -> Direction.NORTH
                angle in (3 * Math.PI / 4)..(5 * Math.PI / 4) -> Direction.WEST
                angle in (5 * Math.PI / 4)..(7 * Math.PI / 4) -> Direction.SOUTH
                else -> Direction.CENTER
            }

            if (flickDirection != newDirection) {
                flickDirection = newDirection
                // The label at the direction's index, or "" when the key has fewer labels.
                val label = if (startKey.labels.size > flickDirection.index)
                    startKey.labels[flickDirection.index] else ""
                keyboardPanel?.apply {
                    flickActive = true
                    hoverDirection = flickDirection
                    hoverLabel = label
                    postInvalidate()
                }
            }
        } else {
            flickDirection = Direction.CENTER
            keyboardPanel?.resetHoverLabel()
        }
        return true
    }

    /**
     * A flick past the threshold commits any rotation, sends the swipe to the engine and skips the
     * tap. A short release either advances the keitai rotation or falls through to a plain tap.
     */
    fun flickUp(event: KeyboardTouchHandler.KeyInputEvent) {
        flickActive = false
        keyboardPanel?.resetHoverLabel()
        keyboardPanel?.clearHover()

        var handledRotation = false

        if (isSwipeDistanceExceeded(event)) {
            cancelPendingRotation()
            val startPoint = event.start.point
            val currentPoint = event.current().point
            apiManager.wrapper.api?.onSwipe(
                startPoint.x, startPoint.y,
                currentPoint.x, currentPoint.y,
                event.angle().toFloat()
            )
            return
        }

        if (isJapaneseKeitai()) {
            internalHandler.removeMessages(MSG_ROTATE_LINGER)
            val pendingChar = pendingAction as? KeyState.LabeledKey
            if (pendingChar != null) {
                // A repeat tap on the same pending key rotates to its next label and restarts the
                // commit timer, instead of sending a tap.
                if (pendingChar.key == event.current().key) {
                    pendingChar.visibleLabels.takeIf { it.isNotEmpty() }?.let {
                        // The label index wraps by the label count. With 5 labels, hitCount 1..4
                        // selects indexes 1..4, and the fifth repeat returns to index 0.
                        pendingChar.hitCount++
                        pendingChar.keyLabel = it[pendingChar.hitCount % it.size]
                    }
                    apiManager.wrapper.api?.sendCharacterRotation(pendingChar.keyLabel)
                    internalHandler.sendEmptyMessageDelayed(MSG_ROTATE_LINGER, keitaiDelayMs)
                    handledRotation = true
                } else {
                    // A different key commits the previous character first, then may start its own
                    // rotation. The tap is still sent.
                    commitPendingRotation()
                    scheduleCharacterRotation(event.current().key)
                }
            } else if (pendingAction is KeyState.EmptyKeyState) {
                scheduleCharacterRotation(event.current().key)
            }
        }
        if (!handledRotation) {
            apiManager.sendTap(event.pressPosition())
        }
    }

    /**
     * Runs only when swipe-right space or minimal mode is enabled.
     */
    fun triggerSwipeRight() {
        if (!swipeRightToAddSpace && !minimalMode) return

        apiManager.wrapper.api?.swipeRight()
        feedbackManager.playSound(FeedbackController.SoundType.SWIPE_HORIZONTAL)
        eventBus.activity
            .publish(KeyboardAction(KeyboardAction.ActionType.SWIPE_RIGHT))
    }

    /**
     * Moves outside the trackpad panel are ignored. Returns whether the trackpad is active.
     */
    fun handleTrackPadMove(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        if (trackPadActive) {
            val target = mapToTrackPad(event.current().point)
            if (target != null) trackPadManager.update(target)
        }
        return trackPadActive
    }

    /**
     * Restores the hidden views, and the top bar only if it was visible before. Stops the trackpad
     * at the release point and publishes HIDE_TRACKPAD.
     */
    fun handleTrackPadRelease(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val wasActive = trackPadActive
        if (wasActive) {
            setViewsVisibility(trackPadHideViews, View.VISIBLE)
            if (topBarWasVisible) topBarOverlayView.visibility = View.VISIBLE

            val target = mapToTrackPad(event.current().point)
            if (target != null) trackPadManager.stop(target)

            trackPadActive = false
            eventBus.activity
                .publish(KeyboardAction(KeyboardAction.ActionType.HIDE_TRACKPAD))
        }
        return wasActive
    }

    /**
     * The final position is applied before release, so the label under the finger is the one
     * chosen. A magic-row popup runs the magic action. Any other popup sends the label as text
     * through the dispatcher. State is always cleared afterwards.
     */
    fun handlePopupUp(event: KeyboardTouchHandler.KeyInputEvent) {
        keyboardPanel?.updateHold(event.current().point)
        keyboardPanel?.apply {
            val key = releaseHold()
            if (!key.isNullOrEmpty()) {
                if (hoverKey?.isMagicKey() == true) {
                    KeyboardHelper.onMagicAction(key, false, event.touchPosition())
                } else {
                    validatorManager.sendText(
                        key,
                        event.startTime(),
                        event.endTime()
                    ) {
                        apiManager.sendEmoji(key, event.pressPosition())
                        feedbackManager.onKeyPress()
                    }
                }
            }
        }
        keyboardPanel?.clearHover()
        keyboardPanel?.clearAnimations()
        popupActive = false

    }

    /**
     * Button types 999 and 998 are the flick keys.
     */
    fun isSpecialKeyEvent(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        return event.current().key?.buttonType == 999 || event.current().key?.buttonType == 998
    }

    /**
     * The threshold is one eighth of the start key's height, so an 80 px key needs more than 10
     * px. Without a start key it is never exceeded.
     */
    fun isSwipeDistanceExceeded(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val startKey = event.start.key ?: return false
        val threshold = startKey.height * 0.125f
        return event.distance() > threshold
    }

    /**
     * Converts a panel point into trackpad coordinates. Returns null without a keyboard panel or
     * when the conversion yields none.
     */
    fun mapToTrackPad(point: PointF): PointF? {
        val keyPanel = keyboardPanel ?: return null
        val trackPadPanel = inputView.findCachedView(R.id.trackPadPanel) as TrackPadPanel
        return keyPanel.toRelativePoint(point, trackPadPanel)
    }

    /**
     * Swipe typing starts only with the setting and model available, no saved keyboard, a letter
     * start key, a non-temporary keyboard, and a distance beyond swipeTriggerFactor times the key
     * width.
     */
    fun handleSwipeStart(event: KeyboardTouchHandler.KeyInputEvent): Boolean {
        val startKey = event.start.key
        val swipeReady = swipeTyping && apiManager.isSwipeModelAvailable()
                && savedKeyboardId == null
                && startKey != null && startKey.buttonType == FLButtonType.FLButtonType_Letter
                && keyboardId !in TEMP_KEYBOARD_IDS
                && event.distance() > startKey.width * swipeTriggerFactor

        val swipeTypingConsumed = swipeReady
        if (swipeTypingConsumed) {
            swipeTypingActive = true
            // A synthetic ACTION_CANCEL makes the overlay drop its touch while swipe typing owns
            // it.
            keyboardOverlay?.onTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            )
            val start = event.start.point
            // The start point is sent before the current point, so the engine's stream begins
            // where the finger went down.
            apiManager.sendSwipePoint(start.x, start.y)
            val current = event.current().point
            apiManager.sendSwipePoint(current.x, current.y)
            keyboardPanel?.apply {
                swipeTrail.beginTrail(event.start.point, event.current().point)
            }
            keyboardPanel?.clearHover()
        }

        // A minimal-mode drag from shift also cancels the overlay, but is not consumed, so the
        // swipe handlers still see it.
        if (!swipeTypingConsumed && minimalGestures && startKey?.buttonType in MINIMAL_MODE_TYPES) {
            keyboardOverlay?.onTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            )
        }

        return swipeTypingConsumed
    }

    /**
     * Needs more than one label. The current keyboard is saved and the engine is switched back to
     * it before the temporary accent keyboard is created, so the popup is built over the saved
     * keyboard.
     */
    fun showAccentPopup(key: FLKey) {
        if (key.labels.size <= 1) return
        lockKeyboardId()
        savedKeyboardId?.let { apiManager.setActiveKeyboard(it.ordinal, false) }
        showTemporaryKeyboard(key.x, key.y, key.labels, ACCENT_POPUP_OPTIONS, false)
    }

    /**
     * Only the first lock saves an id. Later locks keep it until a TAP clears it.
     */
    fun lockKeyboardId() {
        if (savedKeyboardId == null) savedKeyboardId = keyboardId
    }

    /**
     * Without an api, or if creation fails, this returns false and the active keyboard stays
     * unchanged.
     */
    fun showTemporaryKeyboard(
        x: Float,
        y: Float,
        labels: Array<String>,
        options: TempKeyboardOptions,
        showingAccents: Boolean
    ): Boolean {
        val success = apiManager.wrapper.api?.createTemporaryKeyboard(x, y, labels, options) ?: false
        if (success) apiManager.setActiveKeyboard(FLEnums.FLKeyboardID.FLKeyboardID_TEMP.ordinal, showingAccents)
        return success
    }

    /**
     * Fixed flag per button type for dispatchInput. Any type not listed gets 0.
     */
    fun validatorFlag(buttonType: Int): Int = when (buttonType) {
        FLButtonType.FLButtonType_Space -> 32
        FLButtonType.FLButtonType_Enter -> 13
        FLButtonType.FLButtonType_Backspace -> 8
        FLButtonType.FLButtonType_Symbols, FLButtonType.FLButtonType_Letters_Switch, FLButtonType.FLButtonType_Numbers -> -3
        FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Caps_On, FLButtonType.FLButtonType_Shift_Off -> -1
        else -> 0
    }

    /**
     * Order: trackpad label, sub-managers, fields, language, panel style, then the overlay swap.
     * The panel reads autoCorrect after it has been copied.
     */
    fun applyConfiguration(configuration: KeyboardConfiguration) {
        trackPadManager.trackPadPanel?.run {
            labelPaint.textSize = KeyboardHelper.getMidFontSize()
            label = createLabel()
            postInvalidate()
        }

        emojiManager.applyConfiguration(configuration)
        speechManager.applyConfiguration(configuration)
        extensionManager.applyConfiguration(configuration)

        longPressForAccents = configuration.typing.longPressForAccents
        autoCorrect = configuration.typing.autoCorrect
        holdModeLayout = configuration.typing.holdMode == KeyboardConfiguration.HoldMode.LAYOUT
        // A custom magic action takes priority. Otherwise a default action is built from the
        // configured icon.
        magicAction = configuration.typing.customMagicAction ?: MagicAction.DefaultAction(configuration.typing.magicButtonIcon)
        maxPopColumns = configuration.typing.maxPopColumns
        // Custom actions come first, then default actions from the configured icons. When neither
        // is set, the fixed label lists apply.
        customMagicActions = configuration.typing.customMagicActions
            ?: configuration.typing.magicButtonActions?.map { MagicAction.DefaultAction(it) }
        punctuationSymbols = configuration.typing.punctuationSymbols?.toTypedArray()
        swipeTriggerFactor = configuration.typing.swipeTriggerFactor
        suggestionGestures = configuration.features.suggestionGestures
        swipeGesturesLength = configuration.typing.swipeGesturesLength
        swipeLeftToDelete = configuration.typing.swipeLeftToDelete
        swipeRightToAddSpace = configuration.typing.swipeRightToAddSpace
        minimalMode = configuration.typing.isMinimal
        minimalGestures = configuration.typing.minimalGestures
        spaceBarTypingGesture = configuration.typing.spaceBarTypingGesture
        spaceBarLanguageGesture = configuration.typing.spaceBarLanguageGesture
        longPressDelay = configuration.typing.longPressDelay
        dragAndHoldToDelete = configuration.typing.dragAndHoldToDelete
        invertSwipeGestures = configuration.typing.invertSwipeGestures
        keitaiEnabled = configuration.typing.keitaiEnabled
        keitaiDelayMs = configuration.typing.keitaiDelayMs
        dragAndHoldDelay = configuration.typing.dragAndHoldDelay
        dragAndHoldLength = configuration.typing.dragAndHoldLength

        applyLanguage(configuration, languageManager.availableLocales)

        // Keyboard Panel
        keyboardPanel?.run {
            autoCorrectEnabled = autoCorrect
            animateTiles = configuration.style.animateTiles
            setSpacebarLogo(configuration.style.spacebarLogo)
            fitSpacebarLogo = configuration.style.fitSpacebarLogo
            setSwipeDuration(configuration.style.swipeDuration)
            hoverStyle = configuration.style.hoverStyle
            spacebarStyle = configuration.style.spacebarStyle
            hoverTileSizeFactor = configuration.style.hoverTileSizeFactor
            setDrawHomeRow(configuration.style.drawHomeRow)
            firstRowHints = configuration.style.firstRowHints
            setAllRowsHints(configuration.style.allRowsHints)
            updateTextSizes()
        }

        // Keyboard Overlay
        val newOverlay = configuration.features.keyboardOverlay
        // Swaps overlays only when a container exists and the instance differs. The old one is
        // detached before the new one attaches, and the container is GONE when there is none.
        if (overlayLayout != null && keyboardOverlay != newOverlay) {
            keyboardOverlay?.onDetached()
            keyboardOverlay = newOverlay
            overlayLayout!!.visibility = if (newOverlay != null) View.VISIBLE else View.GONE
            keyboardOverlay?.onAttached(overlayLayout!!)
        }
    }

    /**
     * Also copies the swipe typing setting, so a language change can turn swipe typing on or off.
     */
    fun applyLanguage(configuration: KeyboardConfiguration, locales: Set<String>) {
        keyboardPanel?.setLanguages(configuration.currentLocale, locales, configuration.language.orderMode)
        swipeTyping = configuration.typing.swipeTyping
    }

    /**
     * Hides the keys' views, shows the emoji panel, asks for its layout and announces SHOW_EMOJIS.
     */
    fun showEmojiPanel() {
        setViewsVisibility(emojiHideViews, View.INVISIBLE)
        emojiManager.panel?.show()
        emojiManager.scheduleEmojiLayout()
        eventBus.activity
            .publish(KeyboardAction(KeyboardAction.ActionType.SHOW_EMOJIS))
    }

    /** Mirror of onCloseClicked: the speech panel takes the place of the keys. */
    fun showSpeechPanel() {
        setViewsVisibility(emojiHideViews, View.INVISIBLE)
        speechManager.speechPanel?.show()
        eventBus.activity.publish(KeyboardAction(KeyboardAction.ActionType.SHOW_STT))
    }

    /** The engine's active keyboard holds the caps state (shift, auto-caps), so the keys follow it. */
    fun refreshCapitalization() {
        refreshKeyboardId()
    }

    /**
     * Each themed part is updated only when it exists, except emojiManager, which is always
     * called.
     */
    fun applyTheme(theme: KeyboardTheme) {
        keyboardPanel?.applyTheme(theme)
        trackPadManager.trackPadPanel?.applyTheme(theme)
        emojiManager.applyTheme(theme)
        speechManager.speechPanel?.applyTheme(theme)
    }

    // EmojiPanel.EmojiPanelListener ----------------------

    override fun onSpecialTap(point: PointF?) {
        // A tap action is sent only when a point is given, with a zero-size rect. Views are always
        // restored and HIDE_EMOJIS is published.
        point?.let {
            apiManager.sendTapAction("emoji", 30, PressPosition(0, it, it, RectF()))
        }
        setViewsVisibility(emojiHideViews, View.VISIBLE)
        eventBus.activity
            .publish(KeyboardAction(KeyboardAction.ActionType.HIDE_EMOJIS))
    }

    /**
     * timestamp and inputCode go where other sendText calls pass start and end times. Insertion,
     * feedback and the EmojiSent event all run inside the dispatcher callback.
     */
    override fun onEmojiSelected(
        emoji: String,
        category: String?,
        pressPosition: PressPosition,
        timestamp: Long,
        inputCode: Long
    ) {
        validatorManager.sendText(emoji, timestamp, inputCode) {
            apiManager.sendEmoji(emoji, pressPosition)
            feedbackManager.onKeyPress()
            eventBus.activity.publish(EmojiSent(emoji, category))
        }
    }

    // SpeechPanelListener ----------------------

    override fun onSpeakClicked() {
    }

    /**
     * Speech start and stop cause no keyboard change.
     */
    override fun onSpeechStarted() {
    }

    override fun onSpeechStopped() {
    }

    /**
     * Restores the views hidden by showSpeechPanel.
     */
    override fun onCloseClicked() {
        setViewsVisibility(emojiHideViews, View.VISIBLE)
        eventBus.activity.publish(KeyboardAction(KeyboardAction.ActionType.HIDE_STT))
    }

    override fun onResult(text: String) {
    }

    // Layout ----------------------

    fun publishLayout() {
        // Nothing is published before the input view exists.
        if (!::inputView.isInitialized) {
            return
        }

        // Bounds use the input view's location and size, and getKeyLayout also refreshes the
        // hit-test cache. Each key's top is shifted down by the top bar panel's height.
        val x = inputView.location.x.toFloat()
        val y = inputView.location.y.toFloat()
        eventBus.testing.publish(
            TestingEvent.LayoutChanged(
                TestingEvent.LayoutChanged.FleksyDebugLayoutSDK(
                    DataCaptureModel.Bounds(
                        x,
                        y,
                        inputView.width.toFloat(),
                        inputView.height.toFloat()
                    ),
                    getKeyLayout()
                        .map { key ->
                            TestingEvent.LayoutChanged.FleksyDebugLayoutSDK.Key(
                                key.labels.firstOrNull().orEmpty(),
                                key.buttonType,
                                DataCaptureModel.Bounds(
                                    key.toRectF().left,
                                    key.toRectF().top + (inputView.findCachedView(R.id.topBarPanel) as TopBarPanel).height,
                                    key.width,
                                    key.height
                                )
                            )
                        }
                )
            )
        )
    }

    companion object {
        /**
         * The only message code handled by handleMessage.
         */
        const val MSG_ROTATE_LINGER = 0

        /**
         * The two lists differ only in the mic icon, which toolbarIconLabels chooses by mic state.
         */
        val MIC_OFF_TOOLBAR_LABELS = listOf(
            Icon.EMOJI.text,
            Icon.MIC_OFF.text,
            Icon.SETTINGS.text,
            Icon.COMMA.text,
            Icon.AC_TOGGLE.text,
            Icon.GLOBE.text
        )
        val MIC_ON_TOOLBAR_LABELS = listOf(
            Icon.EMOJI.text,
            Icon.MIC_ON.text,
            Icon.SETTINGS.text,
            Icon.COMMA.text,
            Icon.AC_TOGGLE.text,
            Icon.GLOBE.text
        )

        /**
         * Maps an engine ordinal back to its keyboard id. switchKeyboard ignores ordinals that are
         * missing.
         */
        val KEYBOARD_ID_BY_ORDINAL = FLEnums.FLKeyboardID.values().associateBy { it.ordinal }
        /**
         * Keys dispatched on DOWN by handleKeyDown and skipped on TAP, so each press is sent once.
         */
        val SHIFT_TRIGGER_TYPES = arrayOf(FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Caps_On, FLButtonType.FLButtonType_Shift_Off, FLButtonType.FLButtonType_Numbers, FLButtonType.FLButtonType_Letters_Switch, FLButtonType.FLButtonType_Symbols)
        /**
         * Types whose key gets a hover highlight on DOWN before dispatch.
         */
        val SHIFT_HOLD_TYPES = arrayOf(FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Caps_On, FLButtonType.FLButtonType_Shift_Off, FLButtonType.FLButtonType_Magic, FLButtonType.FLButtonType_Enter)
        /**
         * The shift states used by minimal-mode swipes, double-tap caps lock and areBothShiftKeys.
         */
        val MINIMAL_MODE_TYPES = arrayOf(FLButtonType.FLButtonType_Shift_Off, FLButtonType.FLButtonType_Shift_On, FLButtonType.FLButtonType_Caps_On)
        /**
         * Keyboards on which swipe typing never starts.
         */
        val TEMP_KEYBOARD_IDS = setOf(
            FLEnums.FLKeyboardID.FLKeyboardID_NUMBERS,
            FLEnums.FLKeyboardID.FLKeyboardID_SYMBOLS,
            FLEnums.FLKeyboardID.FLKeyboardID_EMOJIS,
            FLEnums.FLKeyboardID.FLKeyboardID_NUMBER_PAD,
            FLEnums.FLKeyboardID.FLKeyboardID_NUMBER_PAD_SYMBOLS,
            FLEnums.FLKeyboardID.FLKeyboardID_TEMP
        )

        /**
         * Used for letter accent popups.
         */
        val ACCENT_POPUP_OPTIONS = TempKeyboardOptions().apply { alternateButtons = true }
        /**
         * Row popup options: the same row, temporary buttons hidden, shifted up half a row.
         */
        val ROW_POPUP_OPTIONS = TempKeyboardOptions().apply {
            showOnSameRow = true; hideTempKeyboardButtons = true; verticalOffset = -0.5f
        }
        /**
         * Same settings as the row popup. It is a separate instance because holdPunctuation
         * rewrites its originIndex.
         */
        val PUNCTUATION_POPUP_OPTIONS = TempKeyboardOptions().apply {
            showOnSameRow = true; hideTempKeyboardButtons = true; verticalOffset = -0.5f
        }
    }

}
