/*
 * Draws an emoji keyboard panel on a Canvas: a grid of emoji pages above a row of navigation
 * icons, plus a variant picker shown on long press. Touch input arrives through the
 * EmojiGestureHandler callbacks (touch down, scrolls, flings, long press, touch up). These update
 * shared state such as currentPage, pagePosition, each page's scale (its vertical scroll offset)
 * and holdPanelData, then invalidate so that onDraw repaints. Three ValueAnimators drive the
 * show/hide fade, vertical fling scrolling and sliding between pages. Picks are reported to
 * EmojiPanelListener and moved to the front of the recent page's pending list. listener,
 * emojiGestureHandler and tintView are lateinit and must be assigned before show, onSizeChanged or
 * any gesture callback runs.
 */
package co.quavinia.fleksy.core.emoji

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.emoji2.text.EmojiSpan
import api.FleksyEngineService
import app.text.AnimationEndListener
import app.text.EmojiData
import app.text.EmojiData.EmojiCategory
import app.text.EmojiGestureHandler
import app.text.EmojiVariationsHolder
import app.text.NavigationItem
import app.text.NavigationItem.EmojiItem
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.common.extensions.context.dp2px
import co.quavinia.fleksy.core.keyboard.HoldPanelData
import co.quavinia.fleksy.core.keyboard.Icon
import co.quavinia.fleksy.core.keyboard.KeyboardConfiguration
import co.quavinia.fleksy.core.keyboard.KeyboardHelper
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round

/**
 * The [View] where emoji are shown.
 * It's composed of an emoji area and a navigation bar, both drawn on the [Canvas].
 */
class EmojiPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), EmojiGestureHandler.EmojiGestureListener {

    /**
     * Receives letters-key taps and swipe-down dismissals (onSpecialTap), backspace repeats and
     * picked emoji.
     */
    lateinit var listener: EmojiPanelListener
    lateinit var emojiGestureHandler: EmojiGestureHandler
    /**
     * Its alpha and visibility are kept in step with the panel's own during show and hide.
     */
    lateinit var tintView: View

    /**
     * When false, show and hide jump straight to their end state instead of running
     * appearAnimator.
     */
    internal var animated = true
    /**
     * Maps a base emoji code to the variant code drawn and sent in its place on every page except
     * the recent one; filled by setVariations and by hold-panel picks when showVariations is true.
     */
    private var variationSelections = mutableMapOf<Int, Int>()
    private var showVariations = true
    /**
     * Gates the drag-down-to-dismiss branch of onVerticalScroll.
     */
    internal var swipeDownEnabled = true

    /**
     * A change rebuilds both the navigation items and the page list so that every Group page is
     * created with the new flag; assigning the current value again does nothing.
     */
    var useExtendedEmoji: Boolean = false
    set(value) {
        if (value != field) {
            field = value
            navigationItems = createNavigationItems()
            pageItems = ArrayList(navigationItems.filterIsInstance<EmojiItem>())
        }
    }

    /**
     * Holds one reverse table for each value of useExtendedEmoji, keyed by that flag.
     */
    private val variationsMaps = mutableMapOf<Boolean, SparseIntArray>()

    // Maps every variant to the emoji it is a variant of
    private val variationsMap: SparseIntArray get() = variationsMaps.getOrPut(useExtendedEmoji) {
        // This is the reverse of the variations table: each variant code maps to its base code. It
        // is built once for each table, on its first use, so it follows useExtendedEmoji.
        SparseIntArray().apply {
            val variations = getEmojiVariations()
            for (index in 0 until variations.size()) {
                val base = variations.keyAt(index)
                variations.valueAt(index).forEach { variant ->
                    put(variant, base)
                }
            }
        }
    }

    /**
     * Runs on the main looper and routes messages to handleMessage; only the backspace repeat uses
     * it.
     */
    private val handler = Handler(Looper.getMainLooper(), this::handleMessage)

    /**
     * A single instance shared by navigationItems and pageItems; show, notifyEmojiPicked and
     * variantFor rely on comparing against this exact object or its type.
     */
    internal val recentPage = EmojiItem.RecentEmojiItem(Icon.EMOJI_CLOCK)

    /**
     * Navigation bar order: item i is drawn in slot i, and onTouchDown maps x /
     * navigationItemWidth back to an index. It also holds the letters and backspace entries, which
     * are not pages.
     */
    internal var navigationItems: List<NavigationItem> = createNavigationItems()
        private set
    /**
     * Only the EmojiItem entries, in bar order; pagePosition indexes this list, not
     * navigationItems. For example, recentPage sits at navigation index 1 but at page index 0.
     */
    private var pageItems = ArrayList(navigationItems.filterIsInstance<EmojiItem>())
    private var currentPage: EmojiItem = recentPage
    /**
     * The non-emoji navigation item under the finger; it is drawn highlighted until
     * onNavigationSwipe clears it.
     */
    private var hoveredItem: NavigationItem? = null
    /**
     * Runs from 0 (hidden) to 1 (shown); drives alpha and appearOffset.
     */
    private var appearProgress = 0f
    /**
     * Fractional index into pageItems: 1.5 means halfway between page 1 and page 2.
     */
    private var pagePosition = 0f
    /**
     * The page whose scale flingAnimator writes to.
     */
    private var lastPage: EmojiItem? = null

    /**
     * onDraw uses navigationTextPaint for the current page and the hovered item, and
     * navigationIconPaint for every other navigation item.
     */
    internal val navigationTextPaint = createTypefacePaint(KeyboardHelper.iconsTypeface, KeyboardHelper.maxFontSize)
    internal val navigationIconPaint = createTypefacePaint(KeyboardHelper.iconsTypeface, KeyboardHelper.maxFontSize)
    private val emojiPaint = createTextPaint(emojiFontSize)
    private val variationPaint = createTextPaint(emojiVariationFontSize)
    internal val arrowPaint = createAntiAliasedPaint().apply { style = Paint.Style.FILL }
    /**
     * Corner radius of the hold panel and of its highlighted cell.
     */
    private val cornerRadius = context.dp2px(3f)

    internal val shadowPaint = createShadowPaint()
    internal val tintPaint = createAntiAliasedPaint()
    internal val cellPaint = createAntiAliasedPaint()

    /**
     * Height of the stem that joins the pressed emoji to the variant panel; it is also passed to
     * HoldPanelData.
     */
    private val holdPanelHeight = context.dp2px(48f)
    private val holdPanelMargin = context.dp2px(18f)
    internal val navigationArea = RectF()
    internal val emojiArea = RectF()
    /**
     * Keyed by emoji code. Each entry holds the processed text and its first EmojiSpan, or null
     * when there is none, so EmojiCompat processing runs at most once per code.
     */
    private val spanCache = SparseArray<Pair<CharSequence, EmojiSpan?>>()
    /**
     * Non-null only while a long-press variant panel is open; drawHoldPanel, onLongPressDrag and
     * onTouchUp act only when it is set.
     */
    private var holdPanelData: HoldPanelData<Int>? = null
    /**
     * Holds the code of the long-pressed emoji while its hold panel is open.
     */
    private var selectedVariant: Int? = null

    private lateinit var appearAnimator: ValueAnimator
    private lateinit var flingAnimator: ValueAnimator
    private lateinit var pageAnimator: ValueAnimator

    init {
        // Each frame sets appearProgress, the view's alpha and the tint's alpha together. At the
        // end, both views are hidden only if the animation finished at 0, so the end of a show
        // leaves them visible.
        appearAnimator = createAnimator(
            { it -> appearProgress = it; alpha = it; tintView.alpha = it; invalidate() },
            { if (appearProgress == 0f) {
                    visibility = View.GONE; tintView.visibility = View.GONE
                }
            }
        )
        // Animates lastPage's scroll offset, clamped to [0, rows × emojiWidth − emojisHeight]. For
        // example, with 50 emoji, 8 per row, emojiWidth 100 and emojisHeight 400: ceil(50/8) = 7
        // rows, so the maximum is 700 − 400 = 300.
        flingAnimator = createAppearAnimator { it ->
            lastPage?.apply {
                scale = it.coerceAtMost(emojiWidth * ceil(emojiCodes.size / emojisPerRow.toFloat()) - emojisHeight).coerceAtLeast(0f)
                invalidate()
            }
        }
        // When the slide ends on a whole page, every other page is scrolled back to the top and,
        // when it is not current, the recent page commits its pending emoji. A slide cut off
        // mid-way leaves their state untouched.
        pageAnimator = createAnimator(
            { pagePosition = it; invalidate() },
            { if (pagePosition == round(pagePosition)) pageItems.filter { it != currentPage }.forEach { it.scale = 0f; (it as? EmojiItem.RecentEmojiItem)?.commitPending() } }
        )
    }

    /**
     * Returns the index of the emoji at the provided coordinates, or -1 if nothing was found at the coordinates
     */
    fun emojiIndexAt(where: PointF): Int {
        // Points on or beyond the left or right edge hit no cell.
        if (where.x <= 0f || where.x >= width)
            return -1

        return currentPage.run {
            // The cell index: column = floor(x / width * emojisPerRow), plus
            // the full rows above it times emojisPerRow. The y is shifted by the page scroll and
            // the appear offset so taps line up with where the cell is drawn.
            val cellIndex = floor(where.x / width * emojisPerRow) +
            floor((where.y + scale - appearOffset).coerceAtLeast(0f) / emojiWidth) * emojisPerRow
            // Indices past the last emoji (empty cells at the end of the last row, or below the
            // last row) become null, which the elvis turns into -1.
            cellIndex.toInt().takeIf { it in 0 until emojiCodes.size }
        } ?: -1
    }

    /**
     * Returns a table from base code to its variant codes; the extended table is read from
     * EmojiVariationsHolder.variations.value.
     */
    private fun getEmojiVariations(): SparseArray<IntArray> = if (useExtendedEmoji)
            EmojiVariationsHolder.variations.value
        else EmojiData.variations

    /**
     * Returns the positions of the emoji of every page, in page order
     */
    fun getEmojiPositions(): List<FleksyEngineService.EmojiPosition> {
        // Before layout, width is 0 and emojisPerRow would be 0, so the method stops here rather
        // than dividing by it.
        if (width == 0)
            return emptyList()

        // Pages are laid side by side (page i shifted right by i × width), scroll and appear
        // offset are ignored, and each point is a cell centre. For example, with 8 per row and
        // emojiWidth 100, emoji 10 of page 2 lands at x = 2·width + 250, y = 150.
        val emojiWidth = emojiWidth.toFloat()
        val emojiHalfWidth = emojiWidth / 2

        return ArrayList<FleksyEngineService.EmojiPosition>().also { result ->
            navigationItems.filterIsInstance<EmojiItem>().forEachIndexed { index, page ->
                ArrayList<FleksyEngineService.EmojiPosition>().also { emojis ->
                    page.emojiCodes.forEachIndexed { idx, code ->
                        emojis += FleksyEngineService.EmojiPosition(EmojiData.strings[code], PointF(
                            width * index + idx % emojisPerRow * emojiWidth + emojiHalfWidth,
                            idx / emojisPerRow * emojiWidth + emojiHalfWidth))
                    }
                }.also {
                    result.addAll(it)
                }
            }
        }
    }

    /**
     * Dispatches the onDraw calls to each page for a full sliding experience
     */
    override fun onDraw(canvas: Canvas) {
        // Read once because the getter recomputes it from appearProgress and height on every
        // access.
        val appearOffset = appearOffset
        // Each icon is centred in its equal-width slot, with its baseline shifted by appearOffset
        // so the bar slides up as the panel appears.
        navigationItems.forEachIndexed { index, navigationItem ->
            canvas.drawText(navigationItem.icon.text,
                    index * navigationItemWidth + navigationItemWidth / 2,
                    getNavigationArea().top + navigationItemHeight + navigationPadding / 2 + appearOffset,
                    if (navigationItem == currentPage || navigationItem == hoveredItem) navigationTextPaint else navigationIconPaint)
        }

        // During a slide, the two pages around pagePosition are drawn side by side. For example,
        // at 2.25 page 2 is drawn at −0.25·width and page 3 at +0.75·width.
        val startingPage = floor(pagePosition).toInt()
        val endingPage = ceil(pagePosition).toInt()
        val currentIndex = pageItems.indexOf(currentPage)

        if (startingPage == endingPage && startingPage == currentIndex) {
            drawPage(canvas, currentPage, 0f)
        } else {
            drawPage(canvas, pageItems[startingPage], -width.toFloat() * (pagePosition - startingPage))
            drawPage(canvas, pageItems[endingPage], -width.toFloat() * (pagePosition - endingPage))
        }

        // Drawn last so the variant panel covers both the pages and the navigation bar.
        drawHoldPanel(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both areas depend on the size, so they are refreshed on each resize. getEmojiArea and
        // getNavigationArea return the panel's own RectF instances, so later calls update the
        // handler's copies in place.
        emojiGestureHandler.emojiArea = getEmojiArea()
        emojiGestureHandler.navigationArea = getNavigationArea()
        invalidate()
    }

    /**
     * Heavy-lifting page drawing method. Does the necessary clipping, row offset calculations
     * and variant markers.
     */
    private fun drawPage(canvas: Canvas, page: EmojiItem, pageOffset: Float) {
        // Baselines sit at 70% of the cell height. verticalOffset moves rows down by the appear
        // offset and up by the page's scroll.
        val appearOffset = appearOffset
        val emojiHalfWidth = emojiWidth / 2f
        val spanTopOffset = emojiWidth * 0.7f
        val verticalOffset = appearOffset - page.scale
        val maxHeight = appearOffset + emojisHeight
        canvas.save()
        // Clips to the part of the page that lies inside the view and to the emoji area's height,
        // so rows scrolled under the navigation bar are not drawn over it. For example, offset
        // −250 with width 1000 clips x to 0..750.
        canvas.clipRect(pageOffset.coerceAtLeast(0f), 0f, (width + pageOffset).coerceAtMost(width.toFloat()), maxHeight)
        page.emojiCodes.forEachIndexed { i, code ->
            val rowPos = verticalOffset + i / emojisPerRow * emojiWidth
            val colPos = pageOffset + (i % emojisPerRow) * emojiWidth

            // Cells wholly outside the clip are skipped before any span work is done.
            if (rowPos > maxHeight || rowPos + emojiWidth < 0 || colPos > width || colPos + emojiWidth < 0)
                return@forEachIndexed // skip invisible cells

            // variantFor swaps in the chosen variant, except on the recent page, where stored
            // codes are drawn as they are.
            val data = getEmojiSpan(variantFor(code, page))
            val span = data.first
            val emoji = data.second

            // Without EmojiCompat (no emoji font provider) there is no span and the platform font
            // draws the emoji.
            if (span.isNotEmpty()) {
                // Since the paint is centre-aligned, the x passed is the cell centre; top,
                // baseline and bottom follow the cell's row.
                emoji?.draw(canvas, span, 0, span.length, colPos + emojiHalfWidth, rowPos.toInt(), (rowPos + spanTopOffset).toInt(), (rowPos + emojiWidth).toInt(), emojiPaint)
                    ?: canvas.drawText(span, 0, span.length, colPos + emojiHalfWidth, rowPos + spanTopOffset, emojiPaint)

                // The marker is a small right triangle in the cell's bottom-right corner, with
                // legs of fontSize/6, inset by half a leg. hasVariations is true for base codes
                // and also for codes that are themselves variants.
                if (hasVariations(code)) {
                    val arrowWidth = emojiFontSize / 6
                    val arrowFootStart = colPos + emojiWidth - (arrowWidth / 2)
                    val arrowFootHeight = rowPos + emojiWidth - (arrowWidth / 2)

                    arrowPath.apply {
                        reset()
                        moveTo(arrowFootStart, arrowFootHeight - arrowWidth)
                        lineTo(arrowFootStart, arrowFootHeight)
                        lineTo(arrowFootStart - arrowWidth, arrowFootHeight)
                        close()
                    }.also {
                        canvas.drawPath(it, arrowPaint)
                    }
                }
            }
        }
        canvas.restore()
    }

    /**
     * Makes the EmojiPanel visible and sets up the initial conditions for its appearance
     */
    fun show() {
        // Always reopens on the recent page, scrolled to the top, after committing emoji picked
        // since the last commit.
        currentPage = recentPage.apply { this.scale = 0f; commitPending() }
        pagePosition = 0f
        selectedVariant = null
        visibility = View.VISIBLE
        tintView.visibility = View.VISIBLE
        setOnTouchListener(emojiGestureHandler)
        translationY = 0f
        if (animated) {
            appearAnimator.apply {
                // Starts from the current appearProgress, so a show that interrupts a hide
                // continues from the present fade level.
                setFloatValues(appearProgress, 1f)
                start()
            }
        } else {
            appearProgress = 1f
            alpha = 1f
            tintView.alpha = 1f
            invalidate()
        }
    }

    /**
     * Opens the variant panel only for emoji that have variations, and returns true only in that
     * case.
     */
    override fun onLongPressStart(where: PointF): Boolean {
        val page = currentPage
        val emojiIndex = emojiIndexAt(where)

        if (emojiIndex >= 0) {
            val emojiCode = page.emojiCodes[emojiIndex]
            if (hasVariations(emojiCode)) {
                selectedVariant = emojiCode
                // Centre of the pressed cell in view coordinates, using the same formulas as
                // drawPage. For example, index 10 with 8 per row and width 100 gives x = 250 and y
                // = appearOffset − scale + 150.
                val x = emojiIndex % emojisPerRow * emojiWidth + emojiWidth / 2f
                val y = appearOffset - page.scale + emojiIndex / emojisPerRow * emojiWidth + emojiWidth / 2f
                holdPanelData = createHoldPanelData(x, y, emojiCode).apply {
                    // Selects the cell under the finger straight away, so a release without
                    // dragging still picks it.
                    updateCurrent(where)
                }.also {
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }
                invalidate()
                return true
            }
        }
        return false
    }

    private val holdRect = RectF()
    private val backgroundPath = Path()
    private val arrowPath = Path()

    /**
     * Draws the long-press panel for variants
     */
    private fun drawHoldPanel(canvas: Canvas) {
        holdPanelData?.apply {
            // The stem is emojiItemSize wide, centred on hover.x, and runs holdPanelHeight down
            // from the panel's bottom edge.
            holdRect.set(hover.x - emojiItemSize / 2, rect.bottom, hover.x + emojiItemSize / 2, rect.bottom + holdPanelHeight)

            val radius = cornerRadius

            // When the stem lines up with the panel's left or right edge to within 1 px, that
            // bottom corner of the panel is squared so the two shapes join in one straight edge.
            val radiusLB = if (abs(holdRect.left - rect.left) < 1) 0f else radius
            val radiusRB = if (abs(holdRect.right - rect.right) < 1) 0f else radius

            // Radii follow Path.addRoundRect order (top-left, top-right, bottom-right,
            // bottom-left, as x/y pairs). The stem's top is square where it meets the panel, and
            // its bottom is rounded.
            val holdRadii = floatArrayOf(
                    0f, 0f,
                    0f, 0f,
                    radius, radius,
                    radius, radius)

            val panelRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    radiusRB, radiusRB,
                    radiusLB, radiusLB)

            // Both shapes go into one path, so the shadow layer is drawn once around their union.
            backgroundPath.apply {
                reset()
                addRoundRect(holdRect, holdRadii, Path.Direction.CW)
                addRoundRect(rect, panelRadii, Path.Direction.CW)
                close()
            }.also {
                canvas.drawPath(it, shadowPaint)
            }

            // Null cells are empty grid slots. The cell whose column and row match current.x and
            // current.y gets a highlight drawn under its emoji.
            cells.forEachIndexed { row, rowData ->
                rowData.forEachIndexed { col, emojiVariant ->
                    emojiVariant ?: return@forEachIndexed
                    if (current.x == col && current.y == row) {
                        canvas.drawRoundRect(rect.left + col * itemWidth, rect.top + row * itemHeight, rect.left + col * itemWidth + itemWidth, rect.top + row * itemHeight + itemHeight, radius, radius, cellPaint)
                    }

                    val data = getEmojiSpan(emojiVariant)
                    val span = data.first
                    val emoji = data.second
                    val verticalPos = rect.top + row * itemHeight
                    // Baseline at 70% of variationWidth, matching the ratio drawPage uses.
                    val topOffset = variationWidth * 0.7f

                    emoji?.draw(canvas, span, 0, span.length, rect.left + col * itemWidth + variationWidth / 2,
                            verticalPos.toInt(), (verticalPos + topOffset).toInt(), (verticalPos + variationWidth).toInt(), variationPaint)
                        ?: canvas.drawText(span, 0, span.length, rect.left + col * itemWidth + variationWidth / 2, verticalPos + topOffset, variationPaint)
                }
            }
        }
    }

    /**
     * Handles the fling event for a fast-scrolling gesture
     */
    override fun onVerticalFling(speed: Float) {
        currentPage.apply {
            val start = scale
            // Distance equals half the speed times the animation's length in seconds. For example,
            // 2000 px/s over 400 ms gives 400 px.
            val distance = speed / 2 * flingAnimator.duration / 1000
            // A drag-down beyond a third of the height dismisses through onSpecialTap(null);
            // otherwise the panel snaps back, with alpha returning to 1 because translationY is
            // already 0.
            if (translationY > swipeDownThreshold)
                listener.onSpecialTap(null)
            else {
                translationY = 0f
                alpha = 1 - translationY / swipeDownThreshold
            }
            // The fling starts in both branches.
            lastPage = this
            flingAnimator.setFloatValues(start, start + distance)
            flingAnimator.start()
        }
    }

    private fun getEmojiSpan(i: Int): Pair<CharSequence, EmojiSpan?> = spanCache[i] ?: run {
        // When EmojiCompat returns a Spannable, its first EmojiSpan is kept; otherwise the span is
        // null and the text is drawn with drawText. Null results are cached too.
        EmojiCompatHelper.processChar(EmojiData.strings[i]).let {
            it to (it as? Spannable)?.getSpans(0, it.length, EmojiSpan::class.java)?.getOrNull(0)
        }.also {
            spanCache.put(i, it)
        }
    }

    /**
     * Dispatches an emoji tap event via [EmojiPanelListener]
     */
    override fun onEmojiSwipe(pressStart: PointF, pressEnd: PointF, start: Long, end: Long, downTime: Long) {
        currentPage.run {
            // The pick is the cell under the lift point, with the chosen variant swapped in; no
            // variant argument is passed.
            emojiIndexAt(pressEnd)
        }.let {
            if (it >= 0)
                notifyEmojiPicked(currentPage.run { variantFor(emojiCodes[it], currentPage) }, null, pressStart, pressEnd, start, end, downTime)
        }
    }

    /**
     * Sets the current emoji [EmojiItem] page, starting a transition
     */
    private fun setCurrentPage(page: EmojiItem) {
        // currentPage changes at once, so its icon highlights while the animator slides from
        // wherever pagePosition is now to the target index.
        currentPage = page

        pageAnimator.apply {
            setFloatValues(pagePosition, pageItems.indexOf(page).toFloat())
            start()
        }
    }

    override fun onHorizontalScroll(distance: Float) {
        // A drag takes over from any running slide. Dividing by width converts pixels to pages,
        // and the result is clamped to [0, last page].
        pageAnimator.cancel()
        pagePosition = (pagePosition + distance / width).coerceAtMost(pageItems.size - 1f).coerceAtLeast(0f)
        invalidate()
    }

    override fun onVerticalScroll(distanceX: Float, distanceY: Float) {
        val page = currentPage
        // Drag-down applies only when the page is scrolled to the top or already dragged down, and
        // the motion is downward. translationY is set to distanceY rather than added to it.
        if (swipeDownEnabled && (page.scale == 0f || translationY > 0f) && distanceY > 0) {
            translationY = distanceY
            alpha = 1 - translationY / swipeDownThreshold
        } else {
            // Otherwise the page scrolls, clamped to the same range flingAnimator uses.
            page.scale = (page.scale + distanceX).coerceAtMost(emojiWidth * ceil(page.emojiCodes.size / emojisPerRow.toFloat()) - emojisHeight).coerceAtLeast(0f)
        }
        invalidate()
    }

    override fun onTouchUp(pressStart: PointF, pressEnd: PointF, start: Long, end: Long, downTime: Long) {
        holdPanelData?.apply {
            // currentLabel() is null when the finger is off every cell, and then nothing is
            // picked. The cell's code goes out as the picked code, with the long-pressed code as
            // the variant argument.
            currentLabel()?.run {
                selectedVariant?.apply {
                    if (showVariations)
                        // When showVariations is true, the pick becomes the default variant for
                        // the long-pressed emoji.
                        variationSelections[this] = this@run
                }
                notifyEmojiPicked(this, selectedVariant, pressStart, pressEnd, start, end, downTime)
            }
        }
        // Cleared on every touch up, so the next touch starts with no panel.
        selectedVariant = null
        holdPanelData = null
        invalidate()
    }

    override fun onTouchDown(where: PointF, first: Long, last: Long) {
        // Maps x to a navigation slot; getOrNull gives null for points past the last slot.
        val page = navigationItems.getOrNull(floor(where.x / navigationItemWidth).toInt())
        when (page) {
            is NavigationItem.LettersItem -> listener.onSpecialTap(where)
            is NavigationItem.BackspaceItem -> {
                // Backspace fires once now, again after 400 ms, and then every 150 ms through
                // handleMessage until onNavigationSwipe removes MSG_REPEAT.
                listener.onRepeat(first, last)
                handler.sendMessageDelayed(Message().apply {
                    what = MSG_REPEAT
                    data.apply {
                        putLong(START_KEY, first)
                        putLong(END_KEY, last)
                    }
                }, 400)
            }
            is EmojiItem -> setCurrentPage(page.apply { scale = 0f; recentPage.commitPending() })
            null -> Unit
        }
        // Emoji pages are highlighted through currentPage. Other items, or null, replace
        // hoveredItem, so a null clears the highlight.
        if (page !is EmojiItem) {
            hoveredItem = page
        }
        invalidate()
    }

    /**
     * Final emoji selected event, used in [onTouchUp] or [onEmojiSwipe]
     * @param code Emoji being notified
     * @param variant Code of the variant selection for such emoji
     */
    private fun notifyEmojiPicked(code: Int, variant: Int?, pressStart: PointF, pressEnd: PointF, start: Long, end: Long, downTime: Long) {
        // Captured before the recent list changes below.
        val isRecentPage = currentPage == recentPage
        // The on-screen cell of the code on the current page. When the code is not on the page
        // (for example, a variant from the hold panel), the rect starts at (0, 0).
        val emojiPos = currentPage.let {
            val index = it.emojiCodes.indexOf(code)
            if (index == -1)
                PointF()
            else
                PointF(index % emojisPerRow * emojiWidth.toFloat(), appearOffset - it.scale + index / emojisPerRow * emojiWidth)
        }

        listener.onEmojiSelected(EmojiData.strings[code], variant?.let { EmojiData.strings[it] },
                PressPosition(downTime, pressStart, pressEnd, RectF(emojiPos.x, emojiPos.y, emojiPos.x + emojiWidth, emojiPos.y + emojiWidth)),
                start, end)

        // Removing before inserting at 0 keeps each code once and moves a repeated pick to the
        // front. While the recent page is showing, the commit is deferred so its grid does not
        // reshuffle under the finger; show, page taps and the page animator commit it later.
        recentPage.apply {
            pendingEmojis.remove(code)
            pendingEmojis.add(0, code)
            dirty = true
        }.also {
            if (isRecentPage.not())
                it.commitPending()
        }
    }

    /**
     * Populates the internal variation map that forces a default
     * variant value for any given emoji. If a variant is not explicitly set, the presence of a skin tone
     * and gender will determine the variant value for a given emoji.
     */
    fun setVariations(variations: Map<String, String>, showVariations: Boolean, skinTone: KeyboardConfiguration.EmojiSkinTone, gender: KeyboardConfiguration.EmojiGender) {
        this.showVariations = showVariations
        // Strings are turned into codes with indexOf, so unknown strings map to -1.
        val map = variations.map { EmojiData.strings.indexOf(it.key) to EmojiData.strings.indexOf(it.value) }.toMap()

        val emojiVariations = getEmojiVariations()
        for (index in 0 until emojiVariations.size()) {
            val baseCode = emojiVariations.keyAt(index)
            val variants = emojiVariations.valueAt(index)
            // A stored variant is used only if it belongs to this base. Otherwise the candidate
            // with the highest skinGenderScore wins, with the first one winning ties because of
            // the strict <. For example, scores [0, 1, 2] pick the third. With no candidates, the
            // base itself is kept.
            val variantCode = (map[baseCode]?.takeIf { it in variants } ?: run {
                getEmojiVariations()[baseCode]?.takeIf { it.isNotEmpty() }?.let { candidates ->
                    candidates.drop(1)
                    .fold(candidates[0]) { bestVariant, nextVariant ->
                        if( skinGenderScore(EmojiData.strings[bestVariant], skinTone, gender) <
                            skinGenderScore(EmojiData.strings[nextVariant], skinTone, gender))
                            nextVariant
                        else bestVariant
                    } // by default, get the variance having the provided skin-gender combination or the closest
                } ?: baseCode
            })
            variationSelections[baseCode] = variantCode
        }
    }

    /**
     * Scores 2 when the string contains both the skin tone meta and any gender meta, 1 for just
     * one of them, and 0 for neither. A null skin tone meta never matches.
     */
    private fun skinGenderScore(s: String, skinTone: KeyboardConfiguration.EmojiSkinTone, gender: KeyboardConfiguration.EmojiGender): Int =
        with(skinTone.meta.let { it != null && s.contains(it) } to gender.meta.any { s.contains(it) }) {
            when(this) {
                true to true -> 2
                false to false -> 0
                else -> 1
            }
        }

    override fun onLongPressDrag(where: PointF) {
        holdPanelData?.apply {
            // The panel is redrawn only when the label under the finger changes, not on every
            // move.
            currentLabel().also {
                updateCurrent(where)
                if (currentLabel() != it)
                    invalidate()
            }
        }
    }

    override fun onNavigationDown(where: PointF) {
        // A new touch stops a running fling, so the page halts under the finger.
        flingAnimator.cancel()
    }

    override fun onHorizontalFling(velocityX: Float): Boolean {
        // A fling moves one page from the fractional position: positive velocity goes to floor +
        // 1, and negative goes to ceil − 1. For example, from 1.4 these give 2 and 1. Zero
        // velocity snaps to the nearest page, and a fling past either end changes nothing.
        val targetPage = when {
            velocityX > 0 && pagePosition < pageItems.size - 1 -> floor(pagePosition + 1)
            velocityX < 0 && pagePosition > 0 -> ceil(pagePosition - 1)
            velocityX == 0f -> round(pagePosition)
            else -> return true
        }
        setCurrentPage(pageItems[targetPage.toInt()])

        return true
    }

    /**
     * Dismisses the EmojiPanel
     */
    fun hide() {
        if (animated) {
            // Fades from the current alpha to 0; the end listener then hides both views.
            appearAnimator.apply {
                setFloatValues(alpha, 0f)
                start()
            }
        } else {
            appearProgress = 0f
            visibility = View.GONE
            tintView.visibility = View.GONE
            invalidate()
        }
    }

    override fun onNavigationSwipe(where: PointF) {
        // Lifting off or leaving the bar clears the highlight and stops the backspace repeat.
        hoveredItem = null
        invalidate()
        handler.removeMessages(MSG_REPEAT)
    }

    fun updateTextSizes() {
        // Re-reads the sizes from KeyboardHelper; postInvalidate can be called from any thread.
        emojiPaint.textSize = emojiFontSize
        navigationTextPaint.textSize = KeyboardHelper.maxFontSize
        navigationIconPaint.textSize = KeyboardHelper.maxFontSize
        variationPaint.textSize = emojiVariationFontSize
        postInvalidate()
    }

    // VALUES
    fun getEmojiArea() = emojiArea.apply {
        // Fills and returns the shared emojiArea instance rather than a new RectF.
        left = 0f
        top = 0f
        right = width.toFloat()
        bottom = emojisHeight
    }

    /**
     * 0 when fully shown and height/3 when hidden. For example, height 900 at progress 0.5 gives
     * 150.
     */
    private val appearOffset: Float
        get() = (1 - appearProgress) * height / 3.0f

    /**
     * The minimum cell size. With a font size of 60 it is 99.96, so width 1080 gives 10 per row
     * and emojiWidth 108.
     */
    val emojiItemSize: Float
        get() = emojiFontSize * 1.666f

    private val emojiFontSize: Float
        get() = KeyboardHelper.maxFontSize

    private val emojiVariationFontSize: Float
        get() = KeyboardHelper.maxFontSize * 1.1f

    /**
     * The height left above the navigation bar and the bottom padding.
     */
    private val emojisHeight: Float
        get() = height - paddingBottom - navigationHeight

    val emojisPerRow: Int
        get() = floor(width / emojiItemSize).toInt()

    fun getNavigationArea() = navigationArea.apply {
        left = 0f
        top = emojisHeight
        right = width.toFloat()
        bottom = emojisHeight + navigationHeight
    }

    /**
     * The text height plus half of it as padding, so the bar is 1.5 text heights tall.
     */
    private val navigationHeight: Float
        get() = navigationItemHeight + navigationPadding

    private val navigationItemHeight: Float
        get() = navigationTextPaint.descent() - navigationTextPaint.ascent()

    /**
     * All navigation items share the width equally, whatever their kind.
     */
    val navigationItemWidth: Float
        get() = width.toFloat() / navigationItems.size

    private val navigationPadding: Float
        get() = navigationItemHeight / 2

    private val swipeDownThreshold: Float
        get() = height / 3f

    /**
     * Integer division stretches each cell to fill the row left over after emojisPerRow.
     */
    val emojiWidth: Int
        get() = width / emojisPerRow

    private val variationWidth: Float
        get() = emojiVariationFontSize * 1.5f

    fun getNavigationItems(): List<NavigationItem> = navigationItems

    /**
     * Replaces the bar's contents; onDraw, onTouchDown and getEmojiPositions read the new list.
     */
    fun setNavigationItems(items: List<NavigationItem>) {
        this.navigationItems = items
    }

    /**
     * INTERNAL CLASSES
     */

    interface EmojiPanelListener {
        fun onSpecialTap(where: PointF?)
        fun onRepeat(first: Long, last: Long)
        fun onEmojiSelected(base: String, variant: String?, pressPosition: PressPosition, start: Long, end: Long)
    }

    /**
     * HELPER METHODS
     */
    private fun variantFor(code: Int, page: EmojiItem) =
        when (page) {
            is EmojiItem.RecentEmojiItem -> code
            else -> variationSelections[code] ?: code
        }

    private fun handleMessage(message: Message): Boolean {
        when (message.what) {
            MSG_REPEAT -> {
                listener.onRepeat(
                        message.data.getLong(START_KEY, 0L),
                        message.data.getLong(END_KEY, 0L))
                // Each repeat is re-posted every 150 ms with a copy of the message, so every
                // onRepeat call carries the tap times. The loop stops only when onNavigationSwipe
                // removes MSG_REPEAT.
                handler.sendMessageDelayed(Message.obtain(message), 150)
            }
        }
        // Every message counts as handled.
        return true
    }

    /**
     * All three animators share a 400 ms duration and a decelerating curve; the end callback runs
     * through AnimationEndListener.
     */
    private fun createAnimator(update: (Float) -> Unit, end: (() -> Unit)?) = ValueAnimator()
            .apply {
                interpolator = DecelerateInterpolator(1.5f)
                duration = 400L
                addUpdateListener { update(it.animatedValue as Float) }
                end?.let {
                    addListener(AnimationEndListener(it))
                }
            }

    private fun createAppearAnimator(update: (Float) -> Unit) = createAnimator(update, null)

    /**
     * No typeface is set, so the paint keeps the default one.
     */
    private fun createTextPaint(fontSize: Float?) = createTypefacePaint(null, fontSize)

    private fun createTypefacePaint(typeface: Typeface?, fontSize: Float?) = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        typeface?.let {
            this.typeface = it
        }
        fontSize?.let {
            textSize = it
        }
    }

    /**
     * The offered variants are the table entry keyed by variationsMap[emojiCode], laid out in at
     * most 6 columns of emojiItemSize cells.
     */
    internal fun createHoldPanelData(xCenter: Float, yCenter: Float, emojiCode: Int) =
            HoldPanelData(
                    PointF(xCenter, yCenter),
                    getEmojiVariations()[variationsMap[emojiCode]].toSet(),
                    emojiItemSize,
                    emojiItemSize,
                    width,
                    holdPanelHeight,
                    maxColumns = 6)

    /**
     * List order sets the slot order: letters first, then the shared recent page and the
     * categories, with backspace last.
     */
    private fun createNavigationItems() = listOf(
        NavigationItem.LettersItem,
        recentPage,
        EmojiItem.Group(EmojiCategory.SMILEYS_EMOTION, Icon.EMOJI, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.PEOPLE_BODY, Icon.PERSON, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.ANIMALS_NATURE, Icon.EMOJI_FLOWER, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.FOOD_DRINK, Icon.EMOJI_CAKE, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.TRAVEL_PLACES, Icon.EMOJI_CAR, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.ACTIVITIES, Icon.EMOJI_BALL, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.OBJECTS, Icon.EMOJI_CROWN, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.SYMBOLS, Icon.EMOJI_TRIANGLE, useExtendedEmoji),
        EmojiItem.Group(EmojiCategory.FLAGS, Icon.EMOJI_FLAG, useExtendedEmoji),
        NavigationItem.BackspaceItem
    )

    private fun createAntiAliasedPaint() = Paint().apply { isAntiAlias = true }

    /**
     * The shadow blurs 8 dp, is offset 4 dp downward, and uses black at alpha 64.
     */
    private fun createShadowPaint() = createAntiAliasedPaint().apply {
        setShadowLayer(context.dp2px(8f), 0f, context.dp2px(4f), SHADOW_COLOR)
    }

    /**
     * True for a base code in the table, or for a code that the reverse table lists as a variant.
     */
    private fun hasVariations(code: Int) =
            getEmojiVariations().indexOfKey(code) >= 0 || variationsMap.indexOfKey(code) >= 0

    companion object {
        /**
         * Bundle keys that carry the two tap times through each repeat message.
         */
        private const val START_KEY = "START_TIMESTAMP"
        private const val END_KEY = "END_TIMESTAMP"

        private const val MSG_REPEAT = 1
        internal val SHADOW_COLOR = Color.argb(64, 0, 0, 0)
    }
}
