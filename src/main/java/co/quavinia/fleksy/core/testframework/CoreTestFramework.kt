/*
 * Drives an on-screen keyboard in tests by turning text, button types and gesture requests into
 * taps and swipes at screen points sent through the automator. Every key lookup reads the current
 * layout from TestLayoutHelper afresh, so after a layout-switch key is pressed the next search
 * sees the new keys. Typing a character therefore tries the shown layout first, then switches
 * layouts, shift state or long-press alternates until a key with that label is found, and throws
 * IllegalArgumentException otherwise. Key centres are in keyboard coordinates and are offset by
 * keyboardScreenRect before being sent. Emoji are typed through the emoji panel by scrolling to
 * their grid cell, and each tap, drag, swipe, prediction and emoji is also reported to the
 * TestDataTracker.
 */
package co.quavinia.fleksy.core.testframework

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect

import androidx.core.graphics.plus

import co.quavinia.fleksy.core.keyboard.HoldPanelData
import co.quavinia.fleksy.core.prediction.model.PredictionModel

import com.sylato.fleksy.api.FLEnums

import app.text.EmojiController
import app.text.EmojiData
import app.text.NavigationItem
import app.keyboard2.KeyboardController

import java.util.Random

import kotlin.math.floor

/**
 * A test framework for Fleksy core tests.
 * This class allows you to simulate typing events such as pressing keys,
 * swipes on keys, and swipe gestures.
 *
 * The framework tries to make the actions independent of the current input layout:
 * it switches between the layouts to press a desired key.
 *
 * The framework also allows pressing buttons by their type, e.g.
 * to press Backspace or Shift. The framework will search for a key of
 * the corresponding type, regardless of the key's current label.
 */
class CoreTestFramework(
    val automator: BaseKeyboardAutomator,
    private val swipeSteps: Int = 10, // number of steps for swipe gestures
    private val dataTracker: TestDataTracker = TestDataTracker()
) {

    /**
     * Pairs each FLEnums button type id with a short code. Key.buttonType maps a key's typeId back
     * to the first entry with that id, and typeCode reports the code, so entries sharing a code
     * (SHIFT_ON and SHIFT_OFF, MAGIC and EMOJI_SWITCH) cannot be told apart by code alone.
     */
    enum class ButtonType(val id: Int, val typeCode: String) {

        LETTER (FLEnums.FLButtonType.FLButtonType_Letter, "an"),
        SPACE (FLEnums.FLButtonType.FLButtonType_Space, "sp"),
        BACKSPACE (FLEnums.FLButtonType.FLButtonType_Backspace, "bk"),

        // Shift key states
        CAPS (FLEnums.FLButtonType.FLButtonType_Caps_On, "atcshf"),
        SHIFT_ON (FLEnums.FLButtonType.FLButtonType_Shift_On, "shf"),
        SHIFT_OFF (FLEnums.FLButtonType.FLButtonType_Shift_Off, "shf"),

        // numbers & symbols layout switches
        NUMBERS (FLEnums.FLButtonType.FLButtonType_Numbers, "md"),
        SYMBOLS (FLEnums.FLButtonType.FLButtonType_Symbols, "sym"),

        // switch back to the letters layout
        LETTERS_SWITCH (FLEnums.FLButtonType.FLButtonType_Letters_Switch, "let"),

        // Magic key
        MAGIC(FLEnums.FLButtonType.FLButtonType_Magic, "eksw"),

        // Punctuation
        PUNCTUATION(FLEnums.FLButtonType.FLButtonType_Punctuation, "pt"),

        // Enter key
        ENTER(FLEnums.FLButtonType.FLButtonType_Enter, "en"),

        // emoji key
        EMOJI_SWITCH(FLEnums.FLButtonType.FLButtonType_ReturnToEmoji, "eksw"),

        HENKAN_LEFT (FLEnums.FLButtonType.FLButtonType_Henkan_Left, "hl"),
        HENKAN_RIGHT (FLEnums.FLButtonType.FLButtonType_Henkan_Right, "hr")
    }

    /**
     * One key of the current layout in keyboard coordinates. The id identifies the key itself and
     * indexes the alternate-keys map, while typeId selects its ButtonType.
     */
    data class Key (val x: Float, // center
                    val y: Float, // center
                    val width: Float,
                    val height: Float,
                    val label: String,
                    val labels: List<String>,
                    val typeId: Int,
                    val keyboardId: Int,
                    val id: Int) { // key id, not type id

        /**
         * Null when typeId matches no ButtonType; typeCode then falls back to "ukn" and keyCode to
         * 0.
         */
        val buttonType: ButtonType?
            get() = ButtonType.values().firstOrNull { it.id == typeId }

        /** Horizontal area (1 to 5) of the key on a QWERTY layout, 0 if none */
        val keyArea: Int
            get() {
                // The whole uppercased label must be a substring of one group, so "g" gives 3 and
                // "k" gives 5, while digits and symbols give 0.
                val upper = label.uppercase()
                return when {
                    // Needed first because every string contains the empty string, so an empty
                    // label would otherwise match the first group.
                    upper.isEmpty() -> 0
                    "QWASZ".contains(upper) -> 1
                    "ERDFXC".contains(upper) -> 2
                    "TYGV".contains(upper) -> 3
                    "UIHJBN".contains(upper) -> 4
                    "OPKLM".contains(upper) -> 5
                    else -> 0
                }
            }

        /**
         * Character code the key produces: a letter key uses the first character of its label,
         * shift uses control character 0x11, and any type not listed yields 0. A LETTER key with
         * an empty label makes label[0] throw.
         */
        val keyCode: Int
            get() = when (buttonType) {
                ButtonType.LETTER -> label[0]
                ButtonType.SPACE -> ' '
                ButtonType.ENTER -> '\n'
                ButtonType.SHIFT_ON, ButtonType.SHIFT_OFF -> '\u0011'
                ButtonType.BACKSPACE -> '\b'
                else -> '\u0000'
            }.code

        /**
         * Only letter keys report their label; every other type gives an empty string.
         */
        val keyText: String
            get() = if (buttonType == ButtonType.LETTER) label else ""

        /**
         * Left edge from the centre, e.g. x 150 and width 100 give 100; top works the same way
         * with height.
         */
        val left: Float
            get() = x - width / 2f

        val top: Float
            get() = y - height / 2f

        val typeCode: String
            get() = buttonType?.typeCode ?: "ukn"
    }

    /**
     * One typing step produced by splitSentenceIntoLabels: a single character, a whole emoji
     * sequence, or a backspace press.
     */
    sealed class Label {
        data class CharLabel(val character: Char) : Label() {
            override fun toString() = "Key(label=$character)"
        }

        data class EmojiLabel(val emoji: String) : Label() {
            override fun toString() = "Emoji(emoji=$emoji)"
        }

        object BackspaceLabel : Label()
    }

    enum class Direction { LEFT, RIGHT, UP, DOWN }

    /**
     * The generic return type lets this sit on the right of an Elvis operator whatever type the
     * left side has; it always throws IllegalArgumentException.
     */
    private fun <T> error(message: String): T = throw IllegalArgumentException(message)

    /**
     * Read through layout, so this throws when TestLayoutHelper has no current layout.
     */
    val layoutName get() = layout.keyboardLayoutName

    /** Position and size of the keyboard (defined by the test layout) on screen */
    val keyboardScreenRect get() = layout.keyboardScreenRect

    /**
     * Each emoji sequence becomes one label and other characters are typed one at a time; with
     * dragging true, keys are hit by a short random drag instead of a click.
     */
    fun typeSentence(sentence: String, dragging: Boolean = false) =
        splitSentenceIntoLabels(sentence)
            .forEach { label -> typeLabel(label, dragging) }

    /**
     * The one second wait lets the keyboard close before the next step.
     */
    fun hideKeyboard() {
        automator.pressBack()
        automator.sleep(1000)
    }

    fun pressBackspace() = pressButton(ButtonType.BACKSPACE)

    fun pressButton(buttonType: ButtonType) {
        pressKeysOfType(buttonType)
    }

    fun swipeDown(buttonType: ButtonType) {
        swipeKeyType(buttonType, Direction.DOWN)
    }

    /** Swipe down on the shift key of the Letters layout */
    fun swipeDownOnShift() {
        // ensure letters layout
        pressButton(ButtonType.LETTERS_SWITCH)
        // The shift type is chosen after the switch so it reflects the letters layout now shown.
        swipeDown(currentShiftButton())
    }

    fun swipeLeft(buttonType: ButtonType) {
        swipeKeyType(buttonType, Direction.LEFT)
    }

    fun swipeLeftOnBackspace() {
        swipeLeftOnLettersLayout(ButtonType.BACKSPACE)
    }

    fun swipeLeftOnPunctuation() {
        swipeLeftOnLettersLayout(ButtonType.PUNCTUATION)
    }

    /**
     * This presses the letters switch itself before swiping, unlike swipeLeft, swipeUp and
     * swipeDown, which swipe on whatever layout is shown.
     */
    fun swipeRight(buttonType: ButtonType) {
        pressButton(ButtonType.LETTERS_SWITCH) // ensure letters layout
        swipeKeyType(buttonType, Direction.RIGHT)
    }

    fun swipeRightOnMagic() {
        swipeRightOnLettersLayout(ButtonType.MAGIC)
    }

    fun swipeRightOnPunctuation() {
        swipeRightOnLettersLayout(ButtonType.PUNCTUATION)
    }

    /** Swipe right on the shift key of the Letters layout */
    fun swipeRightOnShift() {
        // ensure letters layout
        pressButton(ButtonType.LETTERS_SWITCH)
        swipeRight(currentShiftButton())
    }

    fun swipeSentence(sentence: String) {
        val parts = tokenizeSwipeParts(sentence)
        parts.forEachIndexed { i, part ->
            if (part.length > 1) {
                // Multi-character tokens are traced as one gesture over their letters' key
                // centres.
                swipeWord(part)
            } else if (canTypeSwipePart(parts, i)) {
                typeLabel(Label.CharLabel(part[0]))
            }
        }
    }

    fun swipeUp(buttonType: ButtonType) {
        swipeKeyType(buttonType, Direction.UP)
    }

    /** Swipe up on the shift key of the Letters layout */
    fun swipeUpOnShift() {
        // ensure letters layout
        pressButton(ButtonType.LETTERS_SWITCH)
        swipeUp(currentShiftButton())
    }

    fun tapPrediction(label: String) {
        val layout = predictionLayout
        // Only Word predictions are compared, by exact content; the error lists every prediction
        // label present.
        val prediction = layout.firstOrNull { (it.first as? PredictionModel.Word)?.content == label }
                ?: error("Prediction [$label] not found in [${layout.map { it.first.label }}]")
        val rect = prediction.second
        automator.click(rect.centerX(), rect.centerY())
        // The tracker receives the same centre point that was clicked.
        dataTracker.prediction(Point(rect.centerX(), rect.centerY()), label)
        automator.sleep(100)
    }

    /**
     * Fetched from the running KeyboardController on each access; any missing link in the chain
     * makes it throw.
     */
    private val predictionLayout: List<Pair<PredictionModel, Rect>>
        get() = KeyboardController.instance?.extensionManager?.predictionStrategy?.predictionLayout()
                ?: error("Keyboard has no prediction layout")

    /** Presses a key of any of the provided types; true when such a key was found on the current layout */
    private fun pressKeysOfType(vararg ids: ButtonType): Boolean {
        // Matches the first key whose typeId is any of the given ids; the 100 ms wait happens even
        // when no key matched, so a failed attempt still costs time.
        val idList = ids.map { it.id }
        val result = pressKey { idList.contains(it.typeId) }
        automator.sleep(100)
        return result
    }

    /**
     * Swipe length is twice the key size truncated to whole pixels, e.g. a key 96.7 px wide swipes
     * 192 px.
     */
    private fun horizontalSwipeDistance(key: Key) = 2 * key.width.toInt()
    private fun verticalSwipeDistance(key: Key) = 2 * key.height.toInt()

    /**
     * UP and DOWN give 0 here so vertical swipes stay on the key's column.
     */
    private fun scaleX(direction: Direction): Int {
        return when (direction) {
            Direction.LEFT -> -1
            Direction.RIGHT -> 1
            else -> 0
        }
    }

    /**
     * Screen y grows downward, so UP is negative.
     */
    private fun scaleY(direction: Direction): Int {
        return when (direction) {
            Direction.UP -> -1
            Direction.DOWN -> 1
            else -> 0
        }
    }

    private fun swipeGesture(start: Point, end: Point) {
        automator.swipe(arrayOf(start, end), swipeSteps)
        automator.sleep(50)
    }

    private fun swipeKeyType(buttonType: ButtonType, direction: Direction) {
        // The first key of that type on the current layout is used; no layout switching happens
        // here, so callers must already show a layout that has it.
        val key = findKeyOfType(buttonType) ?: error("Key for swipe gesture not found")
        val dx = horizontalSwipeDistance(key) * scaleX(direction)
        val dy = verticalSwipeDistance(key) * scaleY(direction)
        val start: Point = keyToScreen(key)
        // Example: a LEFT swipe on a key 96 px wide centred at screen (500, 1300) ends at (308,
        // 1300).
        val end = keyToScreen(key) + Point (dx, dy)
        swipeGesture(start, end)
    }

    private fun swipeLeftOnLettersLayout(buttonType: ButtonType) {
        // ensure letters layout
        pressButton(ButtonType.LETTERS_SWITCH)
        swipeLeft(buttonType)
    }

    private fun swipeRightOnLettersLayout(buttonType: ButtonType) {
        // ensure letters layout
        pressButton(ButtonType.LETTERS_SWITCH)
        swipeRight(buttonType)
    }

    private fun swipeWord(word: String) {
        // Ensures the letters layout so every character of the word can be found before any point
        // is computed.
        pressKeysOfType(ButtonType.LETTERS_SWITCH)
        val keys = ArrayList<Key>(word.length)
        for (i in word.indices) {
            val key = keyForSwipe(word[i])
            keys.add(key)
        }
        val points = keys.map { keyToScreen(it) }
        automator.swipe(points.toTypedArray(), swipeSteps)
        dataTracker.swipe(points, keys, word)
    }

    private fun tokenizeSwipeParts(sentence: String): List<String> {
        // \w+ keeps runs of letters, digits and underscores together, while every other character,
        // including each space, is its own token; e.g. "hi, you" gives ["hi", ",", " ", "you"].
        return """\w+|[^\w]""".toRegex().findAll(sentence).map { it.value }.toList()
    }

    private fun canTypeSwipePart(parts: List<String>, index: Int): Boolean {
        // A part is typed unless it is a space followed by a multi-character word. The last-index
        // test comes first, so parts[index + 1] is never read past the end.
        return parts[index] != " " || index == parts.size - 1 || parts[index + 1].length == 1
    }

    private fun keyForSwipe(c: Char): Key {
        // Primary labels are compared ignoring case first, then each key's alternate label list;
        // the first key found wins.
        return findKey { it.label.equals(c.toString(), true) }
                ?: findKeyInLabelsIgnoringCase(c.toString())
                ?: error("Key not found for swipe with label or alternate: [$c]")
    }

    // Type Key Methods

    private fun typeLabel(label: String, dragging: Boolean = false) {
        // Tries the shown layout without alternates first. Case-sensitive letters then go to the
        // letters layout, then long-press alternates, then shift toggled plus alternates; other
        // characters cycle numbers, symbols and letters layouts.
        if (!pressKey(label, false, dragging)) {
            if (isCaseLabel(label)) {
                // key not found on current layout - cycle layouts and try to find a key again
                val switchedToLetters = pressKeysOfType(ButtonType.LETTERS_SWITCH)
                // The retry runs only when a letters switch key was actually pressed.
                val foundOnLetters = switchedToLetters && pressKey(label, false, dragging)
                if (!foundOnLetters) {
                    // check alternate keys first
                    if (!pressKey(label, true, dragging)) {
                        // Toggling shift changes which case the letter keys show, so the retry can
                        // match the other case.
                        switchCase()
                        val foundAfterSwitch = pressKey(label, true, dragging)
                        if (!foundAfterSwitch) {
                            throw IllegalArgumentException("Key for label [$label] not found after cycling case layouts")
                        }
                    }
                }
            } else {
                // Stops on the first of numbers, symbols or letters that shows the label; the
                // press below also tries long-press alternates on whatever layout is then showing.
                switchLayoutsForLabel(label)
                val foundAfterSwitch = pressKey(label, true, dragging)
                if (!foundAfterSwitch) {
                    throw IllegalArgumentException("Key for label [$label] not found after cycling symbols layouts")
                }
            }
        }
    }

    /**
     * Backspace labels come from splitSentenceIntoLabels after an emoji not followed by a space.
     */
    private fun typeLabel(label: Label, dragging: Boolean = false) {
        when (label) {
            is Label.CharLabel -> typeLabel(label.character.toString(), dragging)
            is Label.BackspaceLabel -> pressButton(ButtonType.BACKSPACE)
            is Label.EmojiLabel -> typeEmoji(label)
        }
    }

    /**
     * Read fresh on every access, so code after a switch-key press sees the new keys; keyToScreen
     * copies it to a local to use one snapshot.
     */
    private val layout: TestLayoutHelper.KeyboardLayout
        get() = TestLayoutHelper.getCurrentLayout() ?: error("Keyboard has no current layout")

    /**
     * Hold panels keyed by Key.id, carrying alternate labels and their positions in keyboard
     * coordinates.
     */
    private fun getAlternateKeys(): Map<Int, HoldPanelData<String>> = TestLayoutHelper.currentAlternateKeys
            ?: error("Keyboard has no current alternate keys")

    /** True when a key with the given label is present on the current layout */
    private fun hasKeyWithLabel(label: String) = hasKey { key -> key.label == label }

    private fun hasKey(predicate: (Key) -> Boolean) = findKey(predicate) != null

    /**
     * The first match in layout order wins, so duplicate labels resolve to the earliest key.
     */
    private fun findKey(predicate: (Key) -> Boolean): Key? {
        return layout.keys.firstOrNull { key -> predicate(key) }
    }

    /**
     * Searches every key's alternate label list case-insensitively, unlike the primary-label
     * comparisons used when typing.
     */
    private fun findKeyInLabelsIgnoringCase(label: String): Key? {
        return layout.keys.firstOrNull { key -> key.labels.any { it.equals(label, true) } }
    }

    /**
     * Only the first key listing the label is tried; if its hold panel has no position for the
     * label, null is returned even when a later key lists it too.
     */
    private fun findAlternateKey(label: String): Pair<Key, Point>? {
        findKeyInLabelsIgnoringCase(label)?.let { key ->
            positionForAlternate(label, key)?.let { point -> return Pair(key, point) }
        }

        return null
    }

    private fun findKeyOfType(buttonType: ButtonType) = findKey { key -> key.typeId == buttonType.id }

    /**
     * SHIFT_OFF wins when both types are shown; when neither is, SHIFT_ON is returned and the
     * later key lookup throws.
     */
    private fun currentShiftButton() =
            if (findKeyOfType(ButtonType.SHIFT_OFF) != null) ButtonType.SHIFT_OFF else ButtonType.SHIFT_ON

    /**
     * Switches to the emoji panel, scrolls to the emoji and presses it
     * (holding and dragging for variants), then switches back to the letters layout
     */
    private fun typeEmoji(emoji: Label.EmojiLabel) {
        // Goes to the letters layout so the MAGIC key used next is present.
        pressKeysOfType(ButtonType.LETTERS_SWITCH)

        // switch keyboard layout to emoji
        pressButton(ButtonType.MAGIC)
        automator.sleep(500)

        // The index in EmojiData.strings is the emoji code that navigation groups and categories
        // store.
        val emojiIndex = EmojiData.strings.indexOf(emoji.emoji)
        if (emojiIndex == -1) {
            throw IllegalArgumentException("Emoji [${emoji.emoji}] not found")
        }

        val emojiLayout = getEmojiLayout() ?: error("Emoji layout not found")
        val emojiSize = emojiLayout.emojiSize
        val navigationRect = emojiLayout.navigationRect

        // Index of the letters navigation item, tapped at the end to return to the keyboard.
        val chars = emojiLayout.navigation.indexOfFirst { it is NavigationItem.LettersItem }
        if (chars == -1) {
            throw IllegalArgumentException("Could not find navigation item for keyboard")
        }

        // First navigation tab holding the emoji either directly or inside the category of one of
        // its codes; recent-emoji tabs only match direct codes.
        val navLine = emojiLayout.navigation.indexOfFirst {
            when (it) {
                is NavigationItem.EmojiItem.Group ->
                    it.emojiCodes.contains(emojiIndex) ||
                            it.emojiCodes.any { code -> EmojiData.categories[code]?.contains(emojiIndex) == true }
                is NavigationItem.EmojiItem.RecentEmojiItem -> it.emojiCodes.contains(emojiIndex)
                else -> false
            }
        }

        if (navLine == -1) {
            throw IllegalArgumentException("Emoji [${emoji.emoji}] not found in current emoji categories")
        }

        val navSize = emojiLayout.navigationSize

        // Tabs are navSize wide from the navigation area's left edge, e.g. navSize 90, tab 3 and
        // combined left 20 give 270 + 45 + 20 = 335.
        val navX = (navLine * navSize + (navSize / 2f + (keyboardScreenRect.left + navigationRect.left))).toInt()

        val navY = (navSize / 2f + (keyboardScreenRect.top + navigationRect.top)).toInt()

        automator.click(navX, navY)
        automator.sleep(500)

        // number of emoji rows visible at once
        val emojiViewRows = floor(emojiLayout.emojiRect.height() / emojiSize).toInt()

        val navItem = emojiLayout.navigation[navLine] as NavigationItem.EmojiItem
        // emoji shown directly in the group, not only as a variant of another emoji
        val isDirectEmoji = navItem.emojiCodes.indexOf(emojiIndex) != -1

        // Cell in the group: the emoji itself, or for a variant the base emoji whose category
        // contains it.
        val groupIndex = navItem.emojiCodes.indexOfFirst { code ->
            code == emojiIndex || EmojiData.categories[code]?.contains(emojiIndex) == true
        }
        if (groupIndex == -1) {
            throw IllegalArgumentException("emoji not found in navigation group")
        }

        // Example: cell 45 with 8 columns lies in row 5, column 5.
        val row = groupIndex / emojiLayout.emojiColumns
        val column = groupIndex % emojiLayout.emojiColumns

        // Scroll gestures start at the emoji area's centre in screen coordinates.
        val centerX = (emojiLayout.emojiRect.centerX() + layout.keyboardScreenRect.left).toInt()
        val centerY = (emojiLayout.emojiRect.centerY() + layout.keyboardScreenRect.top).toInt()

        var scrollOffset = 0

        // Scrolls only while the target row lies below the visible rows; with row 2 and 4 visible
        // rows the bound is 0 and nothing scrolls.
        while (scrollOffset < Math.max(0, row - emojiViewRows + 1)) {
            // Example: with 4 visible rows and a target row of 10, the first pass moves 4 and the
            // second moves 3. The offset becomes 7, and the row is drawn at visible line 3.
            val scrollRows = Math.min(emojiViewRows, row - scrollOffset - emojiViewRows + 1)
            val start = Point(centerX, centerY)
            val end = Point(centerX, centerY - scrollRows * emojiSize)

            // The end point is repeated so the pointer stays at the end before lifting.
            automator.swipe(arrayOf(start, end, end), 15)

            scrollOffset += scrollRows
            automator.sleep(250)
        }

        val halfSize = (emojiSize / 2).toFloat()

        val x = (emojiLayout.emojiRect.left + column * emojiSize + halfSize).toInt()
        // The row is taken relative to the scrolled view; both values are keyboard coordinates
        // converted below.
        val y = (emojiLayout.emojiRect.top + (row - scrollOffset) * emojiSize + halfSize).toInt()

        val point = keyboardPointToScreen(Point(x, y))

        if (isDirectEmoji) {
            automator.click(point.x, point.y)
        } else {
            // Variants are reached by holding the base emoji cell and dragging to the variant in
            // its hold panel; with no panel or position the method returns early, skipping
            // tracking and the return to letters.
            val holdPanel = emojiHoldPanelFor(navItem.emojiCodes[groupIndex], PointF(point))
                ?: return
            val offsetPoint = holdPanel.positionFor(emojiIndex) ?: return
            val screenOffsetPoint = Point(offsetPoint.x.toInt(), offsetPoint.y.toInt())

            longPressAndSwipe(point, screenOffsetPoint, 30)
        }

        dataTracker.emoji(point, emoji.emoji)

        // Same placement formula as navX and navY, applied to the letters tab index.
        val charsPoint = PointF(chars * navSize + (navSize / 2f + (keyboardScreenRect.left + navigationRect.left)),
                navSize / 2f + (keyboardScreenRect.top + navigationRect.top))

        automator.sleep(200)
        automator.click(charsPoint.x.toInt(), charsPoint.y.toInt())

        // Tracked as a synthetic navSize square key of EMOJI_SWITCH type on the emoji keyboard
        // with key id 0.
        dataTracker.tap(
                Point(charsPoint.x.toInt(), charsPoint.y.toInt()),
                Key(charsPoint.x, charsPoint.y, navSize, navSize, "emoji-back", emptyList(),
                        ButtonType.EMOJI_SWITCH.id, FLEnums.FLKeyboardID.FLKeyboardID_EMOJIS.ordinal, 0))

        automator.sleep(500)
    }

    /** Hold panel with the variants of the emoji [id] when held at [point] */
    private fun emojiHoldPanelFor(id: Int, point: PointF = PointF()): HoldPanelData<Int>? =
            KeyboardController.instance?.inputMethodController?.keyboardManager?.emojiManager?.panel
                    ?.createHoldPanelData(point.x, point.y, id)

    /**
     * Snapshots the emoji panel's navigation items, areas, column count and cell size; null when
     * any link to the panel is missing.
     */
    private fun getEmojiLayout(): EmojiController.EmojiLayout? {
        return KeyboardController.instance?.inputMethodController?.keyboardManager?.emojiManager?.panel?.let { emojiPanel ->
            EmojiController.EmojiLayout(emojiPanel.navigationItems, emojiPanel.getNavigationArea(), emojiPanel.navigationItemWidth,
                    emojiPanel.getEmojiArea(), emojiPanel.emojisPerRow, emojiPanel.emojiWidth)
        }
    }

    /**
     *  Some labels on the alternate popup menu are not included into the Key.labels collection.
     *  Press such labels by getting an alternate position on the keyboard
     *  and emulating a long press and drag gesture.
     */
    private fun pressAlternateKeyWithLabel(label: String): Boolean {
        // The gesture is recorded before it is sent, and the result is whatever the automator's
        // swipe returns.
        findAlternateKey(label)?.let { (key, altPosition) ->
            val startPoint = keyToScreen(key)
            dataTracker.holdAndDrag(listOf(startPoint, altPosition), key, label)
            return longPressAndSwipe(startPoint, altPosition)
        }
        return false
    }

    /**
     * The start point is repeated so the pointer lingers on the key through several segments
     * before dragging to the destination.
     */
    private fun longPressAndSwipe(longPress: Point, swipeDestination: Point, steps: Int = swipeSteps) =
            automator.swipe(arrayOf(longPress, longPress, longPress, longPress, swipeDestination, swipeDestination), steps)

    val displaySize: Point get() = automator.displaySize

    // screen coordinate system has top left origin
    private fun keyToScreen(key: Key): Point {
        val layout = layout
        // offset the key by the screen offset of the keyboard view
        val x = (layout.keyboardScreenRect.left + key.x).toInt()
        val y = (layout.keyboardScreenRect.top + key.y).toInt()
        return Point(x, y)
    }

    /**
     * Convert a point from test keyboard layout coordinates to the screen coordinates, e.g. alternate position
     * calculated on the keyboard during test.
     */
    private fun keyboardPointToScreen(location: Point): Point {
        val rect = layout.keyboardScreenRect
        // Adds the keyboard's on-screen left and top offset to a point in keyboard coordinates.
        return location + Point(rect.left, rect.top)
    }

    private fun equalsIgnoreCase(label: String): (String) -> Boolean = { otherLabel ->
        (label.equals(otherLabel, true))
    }

    private fun positionForAlternate(label: String, key: Key) =
            getAlternateKeys()[key.id]?.positionFor(label, equalsIgnoreCase(label))?.let {
                keyboardPointToScreen(Point(it.x.toInt(), it.y.toInt()))
            }

    private fun pressKey(label: String, withAlternate: Boolean = false, dragging: Boolean = false): Boolean {
        // A space is always pressed by type, whatever label the space key shows.
        return if (label == " ") {
            pressKeysOfType(ButtonType.SPACE)
        } else {
            // Alternates are tried only when the exact-label press failed and withAlternate is
            // true.
            pressKeyWithLabel(label, dragging) || (withAlternate && pressAlternateKeyWithLabel(label))
        }
    }

    private fun pressKeyWithLabel(label: String, dragging: Boolean = false): Boolean {
        return pressKey(dragging) { key -> key.label == label }
    }

    private fun pressKey(dragging: Boolean = false, predicate: (Key) -> Boolean): Boolean {
        // Returns true as soon as a matching key is pressed; false when none matches, without any
        // wait.
        return findKey(predicate)?.let { key ->
            if (dragging) {
                dragKey(key)
            } else {
                clickKey(key)
            }
            true
        } ?: false
    }

    private fun clickKey(key: Key) {
        val point = keyToScreen(key)
        // The tap is recorded before the click is sent.
        dataTracker.tap(point, key)
        automator.click(point.x, point.y)
        automator.sleep(50)
    }

    private fun dragKey(key: Key) {
        val point = keyToScreen(key)
        // Start and end fall at random within an eighth of the key size from the centre, e.g. a 96
        // px wide key gives up to 12 px either side; both are recorded before the 3-step swipe.
        val left = Point((point.x + (Random().nextFloat() * 2f - 1f) * (key.width / 8f)).toInt(),
                (point.y + (Random().nextFloat() * 2f - 1f) * (key.height / 8f)).toInt())
        val right = Point((point.x + (Random().nextFloat() * 2f - 1f) * (key.width / 8f)).toInt(),
                (point.y + (Random().nextFloat() * 2f - 1f) * (key.height / 8f)).toInt())
        dataTracker.tapDrag(left, right, key, point)
        automator.swipe(arrayOf(left, right), 3)
        automator.sleep(250)
    }

    /**
     * Example: "hi😀 ok" gives h, i, the emoji, o, k with the space consumed, while "😀!" gives the
     * emoji, a backspace, then "!".
     */
    fun splitSentenceIntoLabels(sentence: String): List<Label> {
        val labels = ArrayList<Label>()

        var index = 0

        while (index < sentence.length) {
            val remainingSentence = sentence.substring(index)

            // The longest matching emoji wins, so a multi-codepoint sequence is not split into a
            // shorter prefix emoji.
            var nextLabel: Label? = findEmoji(remainingSentence)

            if (nextLabel == null) {
                val character = remainingSentence[0]
                nextLabel = Label.CharLabel(character)
            }

            labels.add(nextLabel)

            // Emoji advance by their full UTF-16 length, which keeps index on a character
            // boundary.
            index += when (nextLabel) {
                is Label.CharLabel -> 1
                is Label.EmojiLabel -> nextLabel.emoji.length
                is Label.BackspaceLabel -> 0
            }

            when (nextLabel) {
                is Label.EmojiLabel -> {
                    // A space right after an emoji is consumed rather than typed; otherwise a
                    // backspace label is queued.
                    if (index < sentence.length && sentence[index] == ' ') {
                        index += 1
                    } else {
                        labels.add(Label.BackspaceLabel)
                    }
                }
                else -> Unit
            }
        }

        return labels
    }

    /**
     * Scans all EmojiData strings at every position, keeping those the remaining text starts with.
     */
    private fun findEmoji(sentence: String): Label? = EmojiData.strings
            .filter { sentence.startsWith(it) }
            .maxByOrNull { it.length }
            ?.let { Label.EmojiLabel(it) }

    private fun isCaseLabel(label: String): Boolean {
        // True only when case mapping changes the label, e.g. "a" but not "1" or "?".
        val lower = label.lowercase()
        val upper = label.uppercase()
        return lower != upper
    }

    /**
     * Presses the given layout buttons in turn until a key with the label is present on the current layout
     */
    private fun hasKeyCyclingLayouts(label: String, vararg types: ButtonType): Boolean {
        // any stops at the first layout whose switch key was pressed and then shows the label; a
        // switch key absent from the current layout is skipped.
        return types.any { type -> pressKeysOfType(type) && hasKeyWithLabel(label) }
    }

    /**
     * Cycle by the layout until key is found
     */
    private fun switchLayoutsForLabel(label: String): Boolean =
            hasKeyCyclingLayouts(label, ButtonType.NUMBERS, ButtonType.SYMBOLS, ButtonType.LETTERS_SWITCH)

    /**
     * Press the shift key
     */
    private fun switchCase() {
        // Either shift state is pressed, whichever appears first on the current layout.
        if (!pressKeysOfType(ButtonType.SHIFT_ON, ButtonType.SHIFT_OFF)) {
            throw IllegalArgumentException("Expected to have shift key, but was not found")
        }
    }

}
