/*
 * Draws a keyboard plane's keys and the feedback around them. setKeys, applyTheme and setLanguages
 * store state that onDraw reads: key caps coloured by button type and row, then any custom hover
 * drawing, then either the hold panel or the hover tile, then the swipe trail. Callers move the
 * finger feedback through onHoverDown and onHoverChanged, and run long presses as startHoldPanel,
 * updateHold and then releaseHold or cancelHold. A custom HoverStyle that is ready and draws its
 * own hold panel takes over that whole sequence. Custom hover and spacebar styles are prepared
 * again whenever the keys, theme, size or bounds change. Released keys are kept with a timestamp,
 * so their highlight fades while onDraw keeps asking for frames.
 */
package co.quavinia.fleksy.core.keyboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.keyboard2.Direction
import app.keyboard2.SwipeTrail
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import co.quavinia.fleksy.core.themes.KeyboardTheme
import com.sylato.fleksy.api.FLEnums
import com.sylato.fleksy.api.FLKey
import keys.hover.getFirstLabel
import keys.hover.toHoverKey
import keys.hover.toRectF
import java.util.Locale
import kotlin.math.min

/**
 * The keys of a keyboard plane, drawn on the [Canvas] with the theme: rounded key caps and their
 * labels, the tile above the key under the finger, the long-press panel of alternatives and the
 * swipe trail. Key x and y are key centres in this view's coordinates.
 */
class KeyboardPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), HoverStyle.Custom.Listener, SpacebarStyle.Custom.Listener {

    /**
     * Changed only by setKeys, which also drops fading highlights and places the custom spacebar
     * on the new space key.
     */
    var keys: List<FLKey> = emptyList()
        private set

    /**
     * Compared by identity in onHoverChanged and drawKey, so a key is drawn as pressed only when
     * this is the very object held in keys.
     */
    var hoverKey: FLKey? = null

    /**
     * Non-null while the built-in long-press panel is open, and onDraw then draws it instead of
     * the hover tile. It stays null while a custom style draws the panel.
     */
    var holdPanel: HoldPanelData<String>? = null

    /** The label shown in the hover tile instead of the key's own, e.g. a flick alternative */
    var hoverLabel = ""

    /** The flick direction the hover tile leans to */
    var hoverDirection = Direction.CENTER

    /**
     * Each callback from the trail posts another animation frame, so the trail keeps redrawing
     * while it changes.
     */
    val swipeTrail = SwipeTrail(context) { postInvalidateOnAnimation() }

    /** Shown on the spacebar: its label is dimmed while autocorrection is off */
    var autoCorrectEnabled = true
        set(value) {
            // A custom spacebar dims its own labels, so it is given the new value together with
            // the current hover state. The built-in spacebar reads this field in drawSpacebar.
            field = value
            (spacebarStyle as? SpacebarStyle.Custom)?.updateState(isSpaceHovered(), value)
            invalidate()
        }

    /** A released key's highlight fades out instead of vanishing */
    var animateTiles = true

    var spacebarLogo: Drawable? = null
        private set

    /** The logo is scaled to the spacebar's height, otherwise drawn at its own size */
    var fitSpacebarLogo = true

    var spacebarStyle: SpacebarStyle = SpacebarStyle.Automatic
        set(value) {
            (field as? SpacebarStyle.Custom)?.dispose()
            // The outgoing custom style is disposed before the field is overwritten.
            // prepareSpacebar then gives the new style the current theme, languages, space key and
            // hover state.
            field = value
            prepareSpacebar()
            invalidate()
        }

    var hoverStyle: HoverStyle? = null
        set(value) {
            // A custom style is prepared at once with the current bounds and theme. Other styles
            // only change how drawHoverTile sizes the tile.
            field = value
            prepareHover()
        }

    /**
     * Scales both sides after the style has chosen them, e.g. 1.2 turns a 40 by 60 tile into 48 by
     * 72.
     */
    var hoverTileSizeFactor = 1f

    /** Key hints on the first row */
    var firstRowHints = false

    /**
     * When on, hints show on every row, whatever firstRowHints says.
     */
    private var allRowsHints = false
    /**
     * Paints row index 1 (the second distinct key centre y) with the theme's home background, when
     * the theme has one.
     */
    private var drawHomeRow = false
    private var theme: KeyboardTheme? = null
    /**
     * Zero means no fixed height, and onMeasure then uses the default size.
     */
    private var keyboardHeight = 0
    private var boundsView: View? = null
    private var currentLocale = ""
    private var languages: Set<String> = emptySet()

    /** Keys just released, with the time, while their highlight fades */
    private val releasedKeys = mutableListOf<Pair<FLKey, Long>>()

    /**
     * The paints and rect are shared by all drawing. keyRect, drawHoverTile and drawHoldPanel each
     * overwrite rect, so it holds only what was set last.
     */
    private val keyPaint = Paint().apply { isAntiAlias = true }
    private val labelPaint = createTextPaint()
    private val buttonPaint = createTextPaint()
    private val iconPaint = createTextPaint()
    private val hintPaint = createTextPaint()
    private val rect = RectF()

    /** Hover and hold panels draw beyond the keys, up to the bounds view's area */
    fun setBoundsView(view: View) {
        boundsView = view
        // Turns off child clipping on each ancestor, from this view's parent up to but not
        // including the bounds view's parent, which is handled after the loop. If that parent is
        // not an ancestor, the loop runs to the root.
        var parent = parent as? ViewGroup
        while (parent != null && parent != view.parent) {
            parent.clipChildren = false
            parent = parent.parent as? ViewGroup
        }
        (view.parent as? ViewGroup)?.clipChildren = false
        // boundsRect now measures from the new view, so a custom hover style is prepared again.
        prepareHover()
    }

    fun setKeyboardHeight(height: Int) {
        keyboardHeight = height
        // onMeasure reads the new height, so a new layout pass is needed.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent. A set keyboard height is limited by the spec, e.g. AT_MOST 500
        // with a height of 600 gives 500.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            if (keyboardHeight > 0) resolveSize(keyboardHeight, heightMeasureSpec)
            else getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without a bounds view the bounds are this view's own size, so a custom hover is prepared
        // again.
        prepareHover()
    }

    fun setKeys(keys: List<FLKey>) {
        this.keys = keys
        // The old highlights refer to the previous key objects, so they are dropped.
        releasedKeys.clear()
        // Only the first space key is passed on to a custom spacebar.
        keys.firstOrNull { it.buttonType == SPACE }?.let {
            (spacebarStyle as? SpacebarStyle.Custom)?.setSpacebarKey(it.x, it.y, it.width, it.height)
        }
        // Sizes come from the running keyboard's dimensions through KeyboardHelper, and are 0
        // while no keyboard runs.
        updateTextSizes()
    }

    fun applyTheme(theme: KeyboardTheme) {
        this.theme = theme
        swipeTrail.color = theme.swipeLine
        (spacebarStyle as? SpacebarStyle.Custom)?.onThemeChanged(theme)
        // The custom hover is prepared again with the new theme.
        prepareHover()
        invalidate()
    }

    fun setLanguages(locale: String, languages: Set<String>, orderMode: KeyboardConfiguration.LanguageOrderMode) {
        // With locale en and languages {de, en}, dynamic order gives [en, de]: the union keeps en
        // in first place and drops its duplicate.
        currentLocale = locale
        // In dynamic order the current language leads.
        this.languages = if (orderMode == KeyboardConfiguration.LanguageOrderMode.DYNAMIC) linkedSetOf(locale) + languages else languages
        (spacebarStyle as? SpacebarStyle.Custom)?.setLanguage(locale, this.languages)
        invalidate()
    }

    fun setSpacebarLogo(logo: Drawable?) {
        spacebarLogo = logo
        invalidate()
    }

    fun setSwipeDuration(duration: Long) {
        swipeTrail.trailLifetime = duration
    }

    fun setDrawHomeRow(draw: Boolean) {
        drawHomeRow = draw
        invalidate()
    }

    fun setAllRowsHints(hints: Boolean) {
        allRowsHints = hints
        invalidate()
    }

    fun updateTextSizes() {
        labelPaint.textSize = KeyboardHelper.maxFontSize
        buttonPaint.textSize = KeyboardHelper.getMidFontSize()
        iconPaint.textSize = KeyboardHelper.maxFontSize
        // Hints use 70% of the smallest font size, e.g. 20 px gives 14 px.
        hintPaint.textSize = KeyboardHelper.getMinFontSize() * 0.7f
        buttonPaint.typeface = KeyboardHelper.getRegularTypeface()
        labelPaint.typeface = KeyboardHelper.getRegularTypeface()
        hintPaint.typeface = KeyboardHelper.getRegularTypeface()
        iconPaint.typeface = KeyboardHelper.getIconsTypeface()
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate()
    }

    // Hover

    fun onHoverDown(key: FLKey?) {
        // Clearing first means that pressing the same key again still fades the old press and
        // sends the custom style an up and then a down.
        clearHover()
        onHoverChanged(key)
    }

    fun onHoverChanged(key: FLKey?) {
        // Compared by identity, so a move within the same key changes nothing.
        if (key === hoverKey) return
        // The previous key starts to fade (when animateTiles is on) before the new key takes over.
        release(hoverKey)
        // hoverKey is set before the custom styles are told, so isSpaceHovered already sees the
        // new key.
        hoverKey = key
        (hoverStyle as? HoverStyle.Custom)?.let { custom ->
            if (key != null) custom.onHoverDownInternal(key.toHoverKey(key.labels)) else custom.hoverKey?.let { custom.onHoverUpInternal(it) }
        }
        (spacebarStyle as? SpacebarStyle.Custom)?.updateState(isSpaceHovered(), autoCorrectEnabled)
        invalidate()
    }

    fun clearHover() {
        onHoverChanged(null)
    }

    fun resetHoverLabel() {
        hoverLabel = ""
        hoverDirection = Direction.CENTER
        invalidate()
    }

    fun clearAnimations() {
        releasedKeys.clear()
        invalidate()
    }

    private fun release(key: FLKey?) {
        // Stored in uptime milliseconds, which onDraw and drawKey compare with RELEASE_FADE.
        if (key != null && animateTiles) releasedKeys += key to SystemClock.uptimeMillis()
    }

    private fun isSpaceHovered() = hoverKey?.buttonType == SPACE

    // Hold panel

    /**
     * Opens the panel of [labels] above [key], with [point] choosing the first one. Returns false
     * when there is nothing to choose.
     */
    fun startHoldPanel(key: FLKey, point: PointF, labels: Array<String>, maxColumns: Int, isMagic: Boolean): Boolean {
        // Empty labels are gaps and are never offered as choices.
        val choices = labels.filter { it.isNotEmpty() }
        // With no choices left, or before the view has a width for the panel, nothing opens.
        if (choices.isEmpty() || width == 0) return false
        // A custom style that is in use gets the filtered labels, and the built-in panel stays
        // null.
        customHold()?.let {
            it.onHoldDownInternal(key.toHoverKey(choices.toTypedArray()), point)
            return true
        }
        // updateCurrent picks the first choice from the touch point at once.
        holdPanel = createHoldPanelData(key, labels, maxColumns, isMagic).apply { updateCurrent(point) }
        invalidate()
        return true
    }

    /** The panel of [labels] (the empty ones left out) above [key], one key in size per label */
    fun createHoldPanelData(key: FLKey, labels: Array<String>, maxColumns: Int, isMagic: Boolean) =
        HoldPanelData(PointF(key.x, key.y), labels.filter { it.isNotEmpty() }.toSet(), key.height, key.width, width,
            key.height, maxColumns = maxColumns, isMagic = isMagic)

    /**
     * Moves the choice to [point]; false (and the panel closed) once the point is out of reach.
     */
    fun updateHold(point: PointF): Boolean {
        // With a custom panel this is true only while it still holds and accepts the drag.
        customHold()?.let { return it.isHold && it.onHoldDrag(point.x, point.y) }
        val panel = holdPanel ?: return false
        // Leaving the panel's reach closes it, so a later releaseHold returns null.
        if (!panel.withinRange(point)) {
            cancelHold()
            return false
        }
        panel.updateCurrent(point)
        invalidate()
        return true
    }

    /** Closes the panel and returns the chosen label, or null when none */
    fun releaseHold(): String? {
        // The custom style's choice is read before the style is told that the hold is up.
        customHold()?.let { custom ->
            return custom.onHoldRelease().also { custom.onHoldUpInternal() }
        }
        // The label is taken before cancelHold clears the panel.
        return holdPanel?.currentLabel().also { cancelHold() }
    }

    fun cancelHold() {
        // Both the custom style (when in use) and the built-in panel are closed, so this may be
        // called whichever panel is open, or when none is.
        customHold()?.onHoldUpInternal()
        holdPanel = null
        invalidate()
    }

    /**
     * Null unless the custom style both draws its own hold panel and is ready. Every hold method
     * then falls back to the built-in panel.
     */
    private fun customHold() = (hoverStyle as? HoverStyle.Custom)?.takeIf { it.willDrawCustomHoldPanel && it.isReady }

    // Custom styles

    private fun prepareHover() {
        (hoverStyle as? HoverStyle.Custom)?.prepareInternal(context, this, boundsRect(), theme, KeyboardHelper.getRegularTypeface())
    }

    /**
     * Brings a newly set custom spacebar up to the current state, in the same steps that
     * setLanguages, setKeys and onHoverChanged take one at a time.
     */
    private fun prepareSpacebar() {
        (spacebarStyle as? SpacebarStyle.Custom)?.let { custom ->
            custom.prepare(context, this, theme)
            custom.setLanguage(currentLocale, languages)
            keys.firstOrNull { it.buttonType == SPACE }?.let { custom.setSpacebarKey(it.x, it.y, it.width, it.height) }
            custom.updateState(isSpaceHovered(), autoCorrectEnabled)
        }
    }

    /**
     * Lets a custom hover style look a key up by id. The first key with that id wins, and an
     * unknown id gives null.
     */
    override fun findKeyById(id: Int): HoverStyle.Custom.Key? = keys.firstOrNull { it.id == id }?.let { it.toHoverKey(it.labels) }

    override fun drawText(canvas: Canvas, x: Float, y: Float, label: String, letterColor: Int?) {
        // The colour falls back to the theme's letter colour, then to black before any theme is
        // applied.
        labelPaint.color = letterColor ?: theme?.keyLetters ?: Color.BLACK
        canvas.drawText(label, x, y, labelPaint)
    }

    override fun drawIcon(canvas: Canvas, x: Float, y: Float, label: String, letterColor: Int?) {
        iconPaint.color = letterColor ?: theme?.keyLetters ?: Color.BLACK
        canvas.drawText(label, x, y, iconPaint)
    }

    override fun redraw() {
        // Uses postInvalidate, so custom styles may ask for a redraw from any thread.
        postInvalidate()
    }

    private fun boundsRect(): RectF {
        // Without a bounds view this is the view's own area.
        val view = boundsView ?: return RectF(0f, 0f, width.toFloat(), height.toFloat())
        val own = IntArray(2).also { getLocationInWindow(it) }
        val other = IntArray(2).also { view.getLocationInWindow(it) }
        // The difference between the two window locations gives the bounds view in this view's
        // coordinates, e.g. this view at y 300 and the bounds view at y 100 give a top of -200.
        val left = (other[0] - own[0]).toFloat()
        val top = (other[1] - own[1]).toFloat()
        return RectF(left, top, left + view.width, top + view.height)
    }

    // Drawing

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a theme has been applied.
        val theme = theme ?: return
        // A key's row is the rank of its centre y among the distinct values, so the keys of one
        // row must share exactly the same y.
        val rows = keys.map { it.y }.distinct().sorted()
        val now = SystemClock.uptimeMillis()
        // Highlights older than RELEASE_FADE are dropped before any key is drawn.
        releasedKeys.removeAll { now - it.second > RELEASE_FADE }
        keys.forEach { key ->
            if (!key.isTransparent) drawKey(canvas, theme, key, rows.indexOf(key.y), now)
        }
        val custom = hoverStyle as? HoverStyle.Custom
        // Custom hover drawing comes before the panel or tile, so those are drawn over it.
        if (custom?.isReady == true) custom.onDraw(canvas)
        // The hold panel takes the place of the hover tile.
        holdPanel?.let { drawHoldPanel(canvas, theme, it) }
            ?: hoverKey?.takeIf { custom?.willDrawCustomHover != true }?.let { drawHoverTile(canvas, theme, it) }
        // The trail is drawn last, over the keys, the tile and the panel.
        swipeTrail.draw(canvas, context.dp2px(24f).toInt(), boundsRect())
        // While any highlight is fading another frame is requested, and the loop stops once the
        // list is empty.
        if (releasedKeys.isNotEmpty()) postInvalidateOnAnimation()
    }

    private fun drawKey(canvas: Canvas, theme: KeyboardTheme, key: FLKey, row: Int, now: Long) {
        val (background, pressed, letters) = keyColors(theme, key, row)
        // Fills the shared rect that the cap drawing below uses.
        keyRect(key)
        // The custom spacebar is used only for the space key.
        val spacebar = (spacebarStyle as? SpacebarStyle.Custom)?.takeIf { key.buttonType == SPACE }
        val radius = context.dp2px(theme.keycapCornerRadius)
        // A custom keycap replaces both the built-in cap and its pressed highlight.
        if (spacebar?.willDrawKeycap == true) {
            spacebar.onDrawKeyCap(canvas)
        } else {
            // A theme without a key background gets a faint cap in its letter colour, at
            // KEY_ALPHA.
            keyPaint.color = background ?: Color.argb(KEY_ALPHA, Color.red(letters), Color.green(letters), Color.blue(letters))
            canvas.drawRoundRect(rect, radius, radius, keyPaint)
            // The pressed colour shows while the key is held, and fades once it is released.
            val released = releasedKeys.lastOrNull { it.first === key }
            // released stays non-null whenever the key is not hovered, because that branch of the
            // condition held.
            if (key === hoverKey || released != null) {
                keyPaint.color = pressed ?: theme.hoverBackground
                // The alpha falls linearly over the fade, e.g. 75 ms into a 150 ms fade an alpha
                // of 255 becomes 127.
                if (key !== hoverKey) keyPaint.alpha = (keyPaint.alpha * (1f - (now - released!!.second) / RELEASE_FADE.toFloat())).toInt()
                canvas.drawRoundRect(rect, radius, radius, keyPaint)
            }
        }
        val label = key.getFirstLabel()
        when {
            // Icons use the icon font, and labels of more than one character on keys that are not
            // letters use the mid-size button paint. Everything else uses the largest size.
            key.buttonType == SPACE -> drawSpacebar(canvas, theme, key, letters, spacebar)
            Icon.isIcon(label) -> drawLabel(canvas, iconPaint, label, key, letters)
            label.length > 1 && key.buttonType != LETTER -> drawLabel(canvas, buttonPaint, label, key, letters)
            else -> drawLabel(canvas, labelPaint, label, key, letters)
        }
        // A hint shows only when it is non-empty and its row is enabled.
        if (key.hint?.isNotEmpty() == true && ((row == 0 && firstRowHints) || allRowsHints)) {
            hintPaint.color = theme.hintLetters ?: letters
            // The hint sits in the cap's top right corner, one hint size in from the right and 1.2
            // sizes down from the top.
            canvas.drawText(key.hint, rect.right - hintPaint.textSize, rect.top + hintPaint.textSize * 1.2f, hintPaint)
        }
    }

    private fun drawSpacebar(canvas: Canvas, theme: KeyboardTheme, key: FLKey, letters: Int, custom: SpacebarStyle.Custom?) {
        // A custom spacebar draws its own icons and labels, and nothing built-in is drawn.
        if (custom != null) {
            if (custom.willDrawIcons) custom.onDrawIcons(canvas)
            if (custom.willDrawLanguages) custom.onDrawLabels(canvas)
            return
        }
        val logo = spacebarLogo
        // A logo is drawn unless the style asks for the language only.
        if (logo != null && spacebarStyle != SpacebarStyle.LanguageOnly) {
            // A fitted logo is half the key height and keeps its aspect ratio, e.g. a 100 by 50
            // drawable on a 60 px key is drawn 30 high and 60 wide.
            val logoHeight = if (fitSpacebarLogo) key.height / 2 else logo.intrinsicHeight.toFloat()
            // A drawable without an intrinsic height is drawn square.
            val logoWidth = if (logo.intrinsicHeight > 0) logoHeight * logo.intrinsicWidth / logo.intrinsicHeight else logoHeight
            logo.setBounds((key.x - logoWidth / 2).toInt(), (key.y - logoHeight / 2).toInt(), (key.x + logoWidth / 2).toInt(), (key.y + logoHeight / 2).toInt())
            // The logo shows its pressed state while the space key is under the finger.
            logo.state = if (key === hoverKey) PRESSED_STATE else emptyState
            logo.draw(canvas)
        } else if (spacebarStyle != SpacebarStyle.LogoOnly && currentLocale.isNotEmpty()) {
            // The language name in that language, capitalised, e.g. de gives Deutsch.
            val name = Locale.forLanguageTag(currentLocale).let { it.getDisplayLanguage(it) }.replaceFirstChar { it.titlecase() }
            // With autocorrection off the name is drawn at half alpha.
            drawLabel(canvas, buttonPaint, name, key, if (autoCorrectEnabled) letters else Color.argb(128, Color.red(letters), Color.green(letters), Color.blue(letters)))
        }
    }

    private fun drawLabel(canvas: Canvas, paint: Paint, label: String, key: FLKey, color: Int) {
        if (label.isBlank()) return
        val size = paint.textSize
        // The size is capped at 60% of the key height for this one call and then restored, e.g. 40
        // px on a 50 px key becomes 30.
        paint.textSize = min(size, key.height * 0.6f)
        paint.color = color
        // Shifting by half of ascent plus descent centres the glyphs vertically on the key centre.
        canvas.drawText(label, key.x, key.y - (paint.ascent() + paint.descent()) / 2, paint)
        paint.textSize = size
    }

    /** The tile above the key under the finger, with its label (or [hoverLabel]) enlarged */
    private fun drawHoverTile(canvas: Canvas, theme: KeyboardTheme, key: FLKey) {
        // Only tile types get a tile, unless a hover label such as a flick alternative is set.
        if (key.buttonType !in TILE_TYPES && hoverLabel.isEmpty()) return
        val label = hoverLabel.ifEmpty { key.getFirstLabel() }
        if (label.isBlank()) return
        // Fixed bars use dp sizes, and factor bars scale the key up to optional maxima. The
        // default is at least the key's width and 1.5 times its height, or the theme's hover size
        // when that is larger.
        val (tileWidth, tileHeight) = when (val style = hoverStyle) {
            is HoverStyle.FixedSizeBar -> context.dp2px(style.width) to context.dp2px(style.height)
            is HoverStyle.FactorSizeBar -> (key.width * style.widthFactor).coerceAtMost(style.maxWidth ?: Float.MAX_VALUE) to
                    (key.height * style.heightFactor).coerceAtMost(style.maxHeight ?: Float.MAX_VALUE)
            else -> maxOf(key.width, context.dp2px(theme.keyHoverWidth)) to maxOf(key.height * 1.5f, context.dp2px(theme.keyHoverHeight))
        }.let { (w, h) -> w * hoverTileSizeFactor to h * hoverTileSizeFactor }
        // The tile leans half a key toward the flick direction.
        val shiftX = when (hoverDirection) { Direction.WEST -> -key.width / 2; Direction.EAST -> key.width / 2; else -> 0f }
        val shiftY = when (hoverDirection) { Direction.NORTH -> -key.height / 2; Direction.SOUTH -> key.height / 2; else -> 0f }
        val bounds = boundsRect()
        // The tile is kept horizontally within the bounds. Its bottom sits on the key's bottom
        // edge (plus any shift), and its top is kept at or below the bounds' top.
        val left = (key.x + shiftX - tileWidth / 2).coerceIn(bounds.left, bounds.right - tileWidth)
        val top = (key.y + key.height / 2 + shiftY - tileHeight).coerceAtLeast(bounds.top)
        rect.set(left, top, left + tileWidth, top + tileHeight)
        val radius = context.dp2px(theme.keyHoverCornerRadius)
        keyPaint.color = theme.hoverBackground
        canvas.drawRoundRect(rect, radius, radius, keyPaint)
        val paint = if (Icon.isIcon(label)) iconPaint else labelPaint
        val size = paint.textSize
        // The label is drawn 1.2 times larger and the size is restored afterwards.
        paint.textSize = size * 1.2f
        paint.color = theme.hoverLetters
        // The label is centred in the top key-height strip of the tile.
        canvas.drawText(label, rect.centerX(), rect.top + key.height / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        paint.textSize = size
    }

    private fun drawHoldPanel(canvas: Canvas, theme: KeyboardTheme, panel: HoldPanelData<String>) {
        val radius = context.dp2px(theme.keyHoverCornerRadius)
        keyPaint.color = theme.hoverBackground
        canvas.drawRoundRect(panel.rect, radius, radius, keyPaint)
        // The tab joins the panel to the held key.
        rect.set(panel.hover.x - panel.itemWidth / 2, panel.rect.bottom, panel.hover.x + panel.itemWidth / 2, panel.rect.bottom + panel.hoverHeight)
        canvas.drawRect(rect, keyPaint)
        // cells is indexed by row and then column, and null cells are left as gaps.
        panel.cells.forEachIndexed { row, cells ->
            cells.forEachIndexed { column, label ->
                label ?: return@forEachIndexed
                rect.set(panel.rect.left + column * panel.itemWidth, panel.rect.top + row * panel.itemHeight,
                    panel.rect.left + (column + 1) * panel.itemWidth, panel.rect.top + (row + 1) * panel.itemHeight)
                // current holds the chosen column in x and the chosen row in y.
                val current = panel.current.x == column && panel.current.y == row
                if (current) {
                    // A selected cell inverts the colours: it falls back to the letter colour as
                    // background and the theme background as text.
                    keyPaint.color = theme.hoverSelectedBackground ?: theme.keyLetters
                    canvas.drawRoundRect(rect, radius, radius, keyPaint)
                }
                val paint = if (Icon.isIcon(label)) iconPaint else labelPaint
                paint.color = if (current) theme.hoverSelectedLetters ?: theme.background else theme.hoverLetters
                canvas.drawText(label, rect.centerX(), rect.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
            }
        }
    }

    private fun keyRect(key: FLKey) {
        val theme = theme ?: return
        val horizontal = context.dp2px(theme.keycapSpacingHorizontal)
        val vertical = context.dp2px(theme.keycapSpacingVertical)
        rect.set(key.toRectF())
        // The inset never exceeds a quarter of the key on each side, so a cap keeps at least half
        // its size, e.g. 10 px of spacing on a 24 px wide key insets 6.
        rect.inset(min(horizontal, rect.width() / 4), min(vertical, rect.height() / 4))
    }

    /** Background, pressed background and letters of a key by its button type */
    private fun keyColors(theme: KeyboardTheme, key: FLKey, row: Int): Triple<Int?, Int?, Int> = with(theme) {
        when (key.buttonType) {
            // Letters and punctuation in row 1 take the home background when drawHomeRow is on and
            // the theme defines one.
            LETTER, PUNCTUATION -> Triple(
                if (drawHomeRow && row == 1 && homeBackground != null) homeBackground else keyBackground, hoverBackground, keyLetters)
            SPACE -> Triple(spacebarBackground, spacebarBackgroundPressed, spacebarLetters ?: keyLetters)
            BACKSPACE -> Triple(buttonBackspaceBackground, buttonBackspaceBackgroundPressed, buttonBackspaceLetters ?: keyLetters)
            SHIFT_OFF -> Triple(buttonShiftBackground, buttonShiftBackgroundPressed, buttonShiftLetters ?: keyLetters)
            // Shift and caps on show as pressed.
            SHIFT_ON, CAPS_ON -> Triple(buttonShiftBackgroundPressed, buttonShiftBackgroundPressed, buttonShiftLetters ?: keyLetters)
            ENTER -> Triple(buttonActionBackground, buttonActionBackgroundPressed, buttonActionLetters ?: keyLetters)
            else -> Triple(buttonBackground, buttonBackgroundPressed, buttonLetters ?: keyLetters)
        }
    }

    private fun createTextPaint() = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
    }

    companion object {
        @JvmField
        val emptyState = IntArray(0)

        private val PRESSED_STATE = intArrayOf(android.R.attr.state_pressed)

        /** Alpha of the key caps of a theme without a key colour (its letter colour, faint) */
        private const val KEY_ALPHA = 0x24
        /**
         * Length of a released key's fade, in milliseconds.
         */
        private const val RELEASE_FADE = 150L

        private const val LETTER = FLEnums.FLButtonType.FLButtonType_Letter
        private const val SHIFT_OFF = FLEnums.FLButtonType.FLButtonType_Shift_Off
        private const val ENTER = FLEnums.FLButtonType.FLButtonType_Enter
        private const val SPACE = FLEnums.FLButtonType.FLButtonType_Space
        private const val BACKSPACE = FLEnums.FLButtonType.FLButtonType_Backspace
        private const val PUNCTUATION = FLEnums.FLButtonType.FLButtonType_Punctuation
        private const val SHIFT_ON = FLEnums.FLButtonType.FLButtonType_Shift_On
        private const val CAPS_ON = FLEnums.FLButtonType.FLButtonType_Caps_On

        /** Keys that show a tile above them while pressed */
        private val TILE_TYPES = setOf(LETTER, PUNCTUATION, FLEnums.FLButtonType.FLButtonType_Letter_Button, FLEnums.FLButtonType.FLButtonType_CustomLabel)
    }
}
