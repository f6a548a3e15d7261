package app.text

import android.util.SparseArray

/**
 * The emoji of the emoji panel. Every emoji is a code: its index in [strings]. Categories and
 * variant tables hold codes. Skin-tone forms (U+1F3FB to U+1F3FF) and the woman and man forms of
 * the gendered emoji are built from the base lists below.
 */
object EmojiData {
    /**
     * The order matters: in each variation array, entries 1 to 5 follow this list.
     */
    private val TONES = listOf("\uD83C\uDFFB", "\uD83C\uDFFC", "\uD83C\uDFFD", "\uD83C\uDFFE", "\uD83C\uDFFF")
    /**
     * This is appended after the skin tone, so a toned woman form is base + tone + WOMAN.
     */
    internal const val WOMAN = "\u200D\u2640\uFE0F"
    internal const val MAN = "\u200D\u2642\uFE0F"

    /** Emoji that also come as a woman and a man, each with every skin tone */
    private val GENDERED = "🙍 🙎 🙅 🙆 💁 🙋 🙇 🤦 🤷 👮 💂 👷 🦸 🦹 🧙 🧚 🧛 🧜 🧝 💆 💇 🚶 🏃 🧍 🧎".split(' ').toSet()

    /** Emoji that take a skin tone */
    private val TONED = ("👋 🤚 ✋ 🖖 👌 🤏 ✌️ 🤞 🤟 🤘 🤙 👈 👉 👆 🖕 👇 ☝️ 👍 👎 ✊ 👊 🤛 🤜 👏 🙌 👐 🤲 🙏 💅 💪 👂 👃 " +
            "👶 🧒 👦 👧 🧑 👱 👨 🧔 👩 🧓 👴 👵 🤰 🤱 👼 🎅 🤶 💃 🕺").split(' ').toSet() + GENDERED

    private val PAGES = listOf(
        "😀 😃 😄 😁 😆 😅 🤣 😂 🙂 🙃 😉 😊 😇 🥰 😍 🤩 😘 😗 😚 😙 😋 😛 😜 🤪 😝 🤑 🤗 🤭 🤫 🤔 🤐 🤨 😐 😑 😶 " +
            "😏 😒 🙄 😬 🤥 😌 😔 😪 🤤 😴 😷 🤒 🤕 🤢 🤮 🤧 🥵 🥶 🥴 😵 🤯 🤠 🥳 😎 🤓 🧐 😕 😟 🙁 😮 😯 😲 😳 🥺 😦 " +
            "😧 😨 😰 😥 😢 😭 😱 😖 😣 😞 😓 😩 😫 🥱 😤 😡 😠 🤬 😈 👿 💀 💩 🤡 👹 👺 👻 👽 👾 🤖 😺 😸 😹 😻 😼 😽 " +
            "🙀 😿 😾 🙈 🙉 🙊 💋 💌 💘 💝 💖 💗 💓 💞 💕 💟 💔 ❤️ 🧡 💛 💚 💙 💜 🤎 🖤 🤍 💯 💢 💥 💫 💦 💨 💬 💭 💤",
        "👋 🤚 ✋ 🖖 👌 🤏 ✌️ 🤞 🤟 🤘 🤙 👈 👉 👆 🖕 👇 ☝️ 👍 👎 ✊ 👊 🤛 🤜 👏 🙌 👐 🤲 🙏 💅 💪 🧠 👂 👃 👀 👅 👄 " +
            "👶 🧒 👦 👧 🧑 👱 👨 🧔 👩 🧓 👴 👵 🙍 🙎 🙅 🙆 💁 🙋 🙇 🤦 🤷 👮 💂 👷 🤰 🤱 👼 🎅 🤶 🦸 🦹 🧙 🧚 🧛 🧜 🧝 " +
            "💆 💇 🚶 🧍 🧎 🏃 💃 🕺 👯 👫 👭 👬 💏 💑 👪 👤 👥 👣",
        "🐶 🐱 🐭 🐹 🐰 🦊 🐻 🐼 🐨 🐯 🦁 🐮 🐷 🐽 🐸 🐵 🐔 🐧 🐦 🐤 🐣 🐥 🦆 🦅 🦉 🦇 🐺 🐗 🐴 🦄 🐝 🐛 🦋 🐌 🐞 🐜 " +
            "🦗 🦂 🐢 🐍 🦎 🦖 🦕 🐙 🦑 🦐 🦞 🦀 🐡 🐠 🐟 🐬 🐳 🐋 🦈 🐊 🐅 🐆 🦓 🦍 🐘 🦛 🦏 🐪 🐫 🦒 🦘 🐃 🐂 🐄 🐎 🐖 " +
            "🐏 🐑 🦙 🐐 🦌 🐕 🐩 🐈 🐓 🦃 🦚 🦜 🦢 🐇 🦝 🦡 🐁 🐀 🦔 🐾 🐉 🐲 🌵 🎄 🌲 🌳 🌴 🌱 🌿 🍀 🎍 🎋 🍃 🍂 🍁 🍄 " +
            "🐚 🌾 💐 🌷 🌹 🥀 🌺 🌸 🌼 🌻 🌞 🌝 🌛 🌜 🌚 🌕 🌖 🌗 🌘 🌑 🌒 🌓 🌔 🌙 🌎 🌍 🌏 ⭐ 🌟 ✨ ⚡ 🔥 🌈 ⛅ ⛄ 🌊 💧",
        "🍏 🍎 🍐 🍊 🍋 🍌 🍉 🍇 🍓 🍈 🍒 🍑 🥭 🍍 🥥 🥝 🍅 🍆 🥑 🥦 🥬 🥒 🌽 🥕 🥔 🍠 🥐 🥯 🍞 🥖 🥨 🧀 🥚 🍳 🥞 🥓 " +
            "🥩 🍗 🍖 🌭 🍔 🍟 🍕 🥪 🥙 🌮 🌯 🥗 🥘 🥫 🍝 🍜 🍲 🍛 🍣 🍱 🥟 🍤 🍙 🍚 🍘 🍥 🥠 🍢 🍡 🍧 🍨 🍦 🥧 🧁 🍰 🎂 " +
            "🍮 🍭 🍬 🍫 🍿 🍩 🍪 🌰 🥜 🍯 🥛 🍼 ☕ 🍵 🥤 🍶 🍺 🍻 🥂 🍷 🥃 🍸 🍹 🍾 🥄 🍴 🥣 🥡 🥢 🧂",
        "🚗 🚕 🚙 🚌 🚎 🚓 🚑 🚒 🚐 🚚 🚛 🚜 🛴 🚲 🛵 🚨 🚔 🚍 🚘 🚖 🚡 🚠 🚟 🚃 🚋 🚞 🚝 🚄 🚅 🚈 🚂 🚆 🚇 🚊 🚉 ✈️ " +
            "🛫 🛬 💺 🚀 🛸 🚁 🛶 ⛵ 🚤 🚢 ⚓ ⛽ 🚧 🚦 🚥 🚏 🗿 🗽 🗼 🏰 🏯 🎡 🎢 🎠 ⛲ 🌋 🗻 🏠 🏡 🏭 🏢 🏬 🏣 🏤 🏥 " +
            "🏦 🏨 🏪 🏫 🏩 💒 ⛪ 🕌 🕍 🕋 🌅 🌄 🌠 🎇 🎆 🌇 🌆 🌃 🌌 🌉 🌁",
        "⚽ 🏀 🏈 ⚾ 🥎 🎾 🏐 🏉 🥏 🎱 🏓 🏸 🏒 🏑 🥍 🏏 🥅 ⛳ 🏹 🎣 🥊 🥋 🎽 🛹 🛷 🥌 🎿 🏂 🏆 🥇 🥈 🥉 🏅 🎫 🎪 🎭 " +
            "🎨 🎬 🎤 🎧 🎼 🎹 🥁 🎷 🎺 🎸 🎻 🎲 🧩 🎯 🎳 🎮 🎰 🎃 🎈 🎉 🎊 🎁 🎀 🧧 🎐 🎏 🎎 🎑",
        "👑 💍 💎 💄 👓 🥽 👔 👕 👖 🧣 🧤 🧥 🧦 👗 👘 👙 👚 👛 👜 👝 🎒 👞 👟 🥾 🥿 👠 👡 👢 🎩 🧢 💼 ⌚ 📱 📲 💻 " +
            "💽 💾 💿 📀 📼 📷 📸 📹 🎥 📞 📟 📠 📺 📻 ⏰ ⌛ ⏳ 📡 🔋 🔌 💡 🔦 🧯 💸 💵 💴 💶 💷 💰 💳 🔧 🔨 🔩 🧱 🧲 " +
            "🔫 💣 🧨 🔪 🚬 🏺 🔮 📿 🧿 💈 🔭 🔬 💊 💉 🧬 🦠 🧪 🧹 🧺 🧻 🚽 🚰 🚿 🛁 🧼 🧽 🔑 🚪 🧸 🛒 📩 📨 📧 📥 📤 " +
            "📦 📪 📫 📬 📭 📮 📯 📜 📃 📄 📑 🧾 📊 📈 📉 📆 📅 📇 📋 📁 📂 📰 📓 📔 📒 📕 📗 📘 📙 📚 📖 🔖 🧷 🔗 " +
            "📎 📐 📏 🧮 📌 📍 ✂️ ✏️ 🔍 🔎 🔏 🔐 🔒 🔓",
        "🔺 🔻 🔸 🔹 🔶 🔷 🔴 🔵 ⚫ ⚪ ⬛ ⬜ ◾ ◽ 🔳 🔲 💠 🔘 ✅ ❌ ⭕ ❎ ➕ ➖ ➗ ➰ ➿ ❗ ❕ ❓ ❔ ‼️ ⁉️ 〽️ ⚠️ 🚸 🔱 " +
            "⚜️ 🔰 ♻️ 🈯 💹 ❇️ ✳️ 🌐 Ⓜ️ 🌀 🏧 🚾 ♿ 🅿️ 🈳 🈂️ 🛂 🛃 🛄 🛅 🚹 🚺 🚼 🚻 🚮 🎦 📶 🈁 🔣 ℹ️ 🔤 🔡 🔠 " +
            "🆖 🆗 🆙 🆒 🆕 🆓 0️⃣ 1️⃣ 2️⃣ 3️⃣ 4️⃣ 5️⃣ 6️⃣ 7️⃣ 8️⃣ 9️⃣ 🔟 🔢 #️⃣ *️⃣ ▶️ ⏩ ⏪ ⏫ ⏬ ◀️ 🔼 🔽 ➡️ ⬅️ ⬆️ " +
            "⬇️ ↗️ ↘️ ↙️ ↖️ ↕️ ↔️ ↪️ ↩️ ⤴️ ⤵️ 🔀 🔁 🔂 🔄 🔃 🎵 🎶 ✔️ ☑️ 💲 💱 ™️ ©️ ®️ 〰️ 🔚 🔙 🔛 🔝 🔜 🔈 🔇 🔉 " +
            "🔊 🔔 🔕 📣 📢 🃏 🎴 🀄 ♈ ♉ ♊ ♋ ♌ ♍ ♎ ♏ ♐ ♑ ♒ ♓ ⛎ 🔯 🕎 🛐 🆔 🉑 📴 📳 🈶 🈚 🈸 🈺 🆚 💮 🉐 🈴 🈵 " +
            "🈹 🈲 🅰️ 🅱️ 🆎 🆑 🅾️ 🆘 🛑 ⛔ 📛 🚫 🚷 🚯 🚳 🚱 🔞 📵 🚭",
        "🏁 🚩 🎌 🏴 🏳️ 🏳️‍🌈 🏴‍☠️ " + ("AR AU AT BE BR CA CL CN CO HR CZ DK EG FI FR DE GR HK HU IN ID IE IL IT JP KE KR MX " +
            "NL NZ NG NO PK PE PH PL PT RO RU SA SG ZA ES SE CH TW TH TR UA AE GB US VN").split(' ').joinToString(" ") { flag(it) }
    )

    /**
     * Codes are handed out in first-seen order and never reused. Insertion order later becomes the
     * order of strings.
     */
    private val codes = LinkedHashMap<String, Int>()

    /** Per category, the base emoji only: gendered forms are reached as variants */
    private val basePages: List<IntArray>

    /** Per category, every emoji, with the woman and man forms as emoji of their own */
    private val fullPages: List<IntArray>

    /** Each base (and each woman or man form) to itself followed by its five skin tones */
    val variations = SparseArray<IntArray>()

    /** Each base to the emoji it stands for in the panel: its skin tones, then its woman and man forms with theirs */
    val categories: SparseArray<IntArray> get() = EmojiVariationsHolder.variations.value

    val strings: Array<String>

    init {
        val pages = PAGES.map { it.split(' ') }
        // This runs before fullPages, so every base emoji on the pages gets a code first, numbered
        // in page order: the first emoji, "😀", gets 0.
        basePages = pages.map { page -> page.map(::code).toIntArray() }
        // A gendered emoji expands in place to three entries: base, woman form, man form.
        fullPages = pages.map { page ->
            page.flatMap { if (it in GENDERED) listOf(it, it + WOMAN, it + MAN) else listOf(it) }.map(::code).toIntArray()
        }
        // Toned forms get their codes only after every page emoji. An emoji listed in TONED but on
        // no page still gets a new code here.
        TONED.forEach { emoji ->
            (if (emoji in GENDERED) listOf("", WOMAN, MAN) else listOf("")).forEach { suffix ->
                val toned = listOf(emoji + suffix) + TONES.map { emoji.removeSuffix("\uFE0F") + it + suffix }
                // Every array has six codes and is keyed by its first one. A gendered emoji adds
                // three arrays: base, woman and man.
                toned.map(::code).toIntArray().also { variations.put(it[0], it) }
            }
        }
        // Index i holds the emoji whose code is i, because codes are assigned as 0, 1, 2 and so on
        // in insertion order.
        strings = codes.keys.toTypedArray()
    }

    /**
     * A repeated emoji returns its existing code, so a duplicate never takes a second index.
     */
    private fun code(emoji: String): Int = codes.getOrPut(emoji) { codes.size }

    /** The code of [emoji], or -1 when it is not one of these emoji */
    internal fun codeOf(emoji: String): Int = codes[emoji] ?: -1

    /** The flag of a two-letter region code, as a pair of regional indicator symbols */
    private fun flag(region: String): String =
        region.map { String(Character.toChars(0x1F1E6 + (it - 'A'))) }.joinToString("")

    /**
     * [android] lists the base emoji, with the woman and man forms reached from the base's
     * variants; [emojis] lists every emoji, those forms included.
     */
    enum class EmojiCategory(val emojis: IntArray, val android: IntArray) {
        // The entries index the pages by position, so their order must match PAGES: smileys 0
        // through flags 8.
        SMILEYS_EMOTION(fullPages[0], basePages[0]),
        PEOPLE_BODY(fullPages[1], basePages[1]),
        ANIMALS_NATURE(fullPages[2], basePages[2]),
        FOOD_DRINK(fullPages[3], basePages[3]),
        TRAVEL_PLACES(fullPages[4], basePages[4]),
        ACTIVITIES(fullPages[5], basePages[5]),
        OBJECTS(fullPages[6], basePages[6]),
        SYMBOLS(fullPages[7], basePages[7]),
        FLAGS(fullPages[8], basePages[8])
    }
}
