/*
 * Turns prediction labels into row-packed cells for a ten-span grid and binds them to views.
 * submitPredictions sizes labels, packs them into lines with an expand button closing the first
 * line, widens cells so closed lines fill ten spans, then diffs against the old items. Binding
 * routes presses back to the strategy's click callback.
 */
package keyboard.prediction.column

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import touch.PressGestureListener
import app.ui.binding.FrameViewBinding
import co.quavinia.fleksy.core.R
import co.quavinia.fleksy.core.api.PressPosition
import co.quavinia.fleksy.core.themes.KeyboardTheme

internal class PredictionColumnAdapter(
    var theme: KeyboardTheme?,
    private val onItemClick: (ColumnItem, PressPosition) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val spanCount = 10
    private val maxLabelSpan = 3
    private val expandButtonSpan = 0

    internal var items: List<ColumnItem> = emptyList()

    fun submitPredictions(predictions: List<String>) {
        val newItems = mutableListOf<ColumnItem>()
        var isExpandButtonAdded = false
        var currentLineSpan = 0
        for (prediction in predictions) {
            // Span equals label length capped at three, e.g. "hi" takes 2 and "hello" takes 3.
            val size = prediction.length.coerceAtMost(maxLabelSpan)
            if (isExpandButtonAdded) {
                // After the first line, a label that would cross a ten-span boundary closes the
                // current line: its gap is filled and currentLineSpan jumps to the next multiple
                // of ten, e.g. 17 with size 4 gives 20.
                if (currentLineSpan % spanCount + size > spanCount) {
                    // No predictions can span multiple lines
                    distributeSpare(newItems, currentLineSpan)
                    currentLineSpan += spanCount - currentLineSpan % spanCount
                }
            } else if (currentLineSpan + size > spanCount - expandButtonSpan) {
                distributeSpare(newItems, currentLineSpan, expandButtonSpan)
                // Expand button always ends the first line
                newItems.add(ColumnItem.ExpandButton(size = expandButtonSpan))
                currentLineSpan += spanCount - currentLineSpan % spanCount
                isExpandButtonAdded = true
            }
            currentLineSpan += size
            newItems.add(ColumnItem.Label(prediction, size))
        }
        // Traced: "a", "hello", "hi", "world" give spans 1, 3, 2, 3 totalling 9, so the else
        // branch widens the 1-span "a" to 2 and appends the button; an empty list gets a single
        // 10-span Empty.
        if (isExpandButtonAdded || predictions.isEmpty()) {
            distributeSpare(newItems, currentLineSpan)
        } else {
            distributeSpare(newItems, currentLineSpan, expandButtonSpan)
            newItems.add(ColumnItem.ExpandButton(size = expandButtonSpan))
        }
        synchronized(this) {
            // The diff reads adapter.items as the old list, so items must be replaced only after
            // it has been computed and dispatched.
            val diffResult = DiffUtil.calculateDiff(DiffCallback(this, newItems))
            diffResult.dispatchUpdatesTo(this)
            items = newItems
        }
    }


    /**
     * Fills the line ending at currentLineSpan by walking back from the last item until the line's
     * spans are covered, then adding spare columns one at a time round-robin over those items from
     * narrowest to widest.
     */
    private fun distributeSpare(newItems: MutableList<ColumnItem>, currentLineSpan: Int, reserved: Int = 0) {
        if (newItems.isEmpty()) {
            newItems.add(ColumnItem.Empty(spanCount - reserved))
        } else {
            // When currentLineSpan is a multiple of ten the walk below covers nothing, so no item
            // is widened.
            var spare = spanCount - currentLineSpan % spanCount
            spare -= reserved
            // Fill gap by distributing spare size evenly
            var lineCount = 0
            var i = newItems.size - 1
            while (lineCount < currentLineSpan % spanCount && i >= 0) {
                lineCount += newItems[i--].span
            }
            val line = newItems.slice(i + 1 until newItems.size)
            // Sorting copies references only, so widening an item here changes the same objects
            // held in newItems.
            val sorted = line.sortedWith(SizeComparator())
            var turn = 0
            if (sorted.isNotEmpty()) {
                while (spare > 0) {
                    val item = sorted[turn % sorted.size]
                    item.span ++
                    spare --
                    turn ++
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ColumnViewHolder
        val item = items[position]
        holder.applyTheme(theme)
        holder.binding.imageview.visibility = if (item is ColumnItem.ExpandButton) View.VISIBLE else View.GONE
        holder.binding.textview.text = when (item) {
            is ColumnItem.Label -> item.label
            is ColumnItem.Empty -> null
            is ColumnItem.ExpandButton -> null
        }
        holder.binding.root.setOnTouchListener(
            PressGestureListener(
                onDown = holder::onDown) { pos ->
                holder.onItemClick?.invoke(item, pos)
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_column_prediction, parent, false) as FrameLayout
        val binding = FrameViewBinding(root, root.findViewById(R.id.imageView), root.findViewById(R.id.textView))
        return ColumnViewHolder(binding, theme, onItemClick)
    }

    override fun getItemCount() = items.size

    private class SizeComparator : Comparator<ColumnItem> {
        override fun compare(o1: ColumnItem, o2: ColumnItem): Int {
            return compareValues(o1.span, o2.span)
        }
    }
}
