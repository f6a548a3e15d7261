package app.text

import android.util.SparseArray

/**
 * The extended variant table, used with the base category lists: each gendered base holds itself
 * and its skin tones, then the woman forms and the man forms with theirs (3 rows of 6 in the
 * hold panel). Other emoji keep their skin-tone list from [EmojiData.variations].
 */
object EmojiVariationsHolder {
    val variations: Lazy<SparseArray<IntArray>> = lazy {
        SparseArray<IntArray>().apply {
            val tones = EmojiData.variations
            for (i in 0 until tones.size()) {
                val emoji = EmojiData.strings[tones.keyAt(i)]
                // Gendered forms are skipped as bases, so they appear only appended to their own
                // base's row.
                if (emoji.endsWith(EmojiData.WOMAN) || emoji.endsWith(EmojiData.MAN)) continue
                // A base with no woman or man form gets an empty array, so its row holds only its
                // skin tones.
                val woman = tones[EmojiData.codeOf(emoji + EmojiData.WOMAN)] ?: IntArray(0)
                val man = tones[EmojiData.codeOf(emoji + EmojiData.MAN)] ?: IntArray(0)
                put(tones.keyAt(i), tones.valueAt(i) + woman + man)
            }
        }
    }
}
