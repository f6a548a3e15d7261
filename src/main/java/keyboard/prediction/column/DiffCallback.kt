/*
 * Compares the adapter's current items with a new list using data-class equality for both identity
 * and contents, so a label whose text or span changed counts as a different item.
 */
package keyboard.prediction.column

import androidx.recyclerview.widget.DiffUtil

internal class DiffCallback(private val adapter: PredictionColumnAdapter, private val newItems: List<ColumnItem>) :
    DiffUtil.Callback() {
    override fun getOldListSize() = adapter.items.size
    override fun getNewListSize() = newItems.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        adapter.items[oldItemPosition] == newItems[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        adapter.items[oldItemPosition] == newItems[newItemPosition]
}
