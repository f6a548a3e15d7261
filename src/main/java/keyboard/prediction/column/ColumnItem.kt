/*
 * Models the cells of the prediction grid as a sealed set of labels, gap fillers and an expand
 * button; each kind keeps its column span in a mutable size, so layout code can widen any cell
 * through span, which also changes data-class equality.
 */
package keyboard.prediction.column

sealed class ColumnItem {

    open var span = 1

    data class Label(val label: String, var size: Int) : ColumnItem() {
        override var span: Int
            get() = size
            set(value) {
                size = value
            }
    }

    // Used for gap filling
    data class Empty(var size: Int) : ColumnItem() {
        override var span: Int
            get() = size
            set(value) {
                size = value
            }
    }

    data class ExpandButton(val expanded: Boolean = false, var size: Int) : ColumnItem() {
        override var span: Int
            get() = size
            set(value) {
                size = value
            }
    }
}
