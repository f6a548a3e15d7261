/*
 * Formats a number, narrowed to a byte, as two lowercase hex digits.
 */
package hex

class HexFormatter : (Number) -> String {

    override fun invoke(number: Number): String {
        return String.format("%02x", number.toByte())
    }

    companion object {
        @JvmStatic
        val HEX_FORMATTER = HexFormatter()
    }

}
