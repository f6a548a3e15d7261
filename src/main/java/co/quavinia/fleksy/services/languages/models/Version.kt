/*
 * Holds a version number of three parts that compares part by part. Companion parse builds it from
 * the integer lists in the manifest.
 */
package co.quavinia.fleksy.services.languages.models

data class Version(
        val major: Int,
        val minor: Int = 0,
        val patch: Int = 0
) : Comparable<Version> {
    /**
     * Major decides first, then minor, then patch. So 1.2.9 sorts before 1.3.0.
     */
    override fun compareTo(other: Version): Int =
            if (this.major == other.major)
                if (this.minor == other.minor) this.patch.compareTo(other.patch)
                else this.minor.compareTo(other.minor)
            else this.major.compareTo(other.major)

    /**
     * Drops patch, so 2.5.7 gives 2.5f.
     */
    fun toFloat(): Float = "$major.$minor".toFloat()
    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        /**
         * Indices past the list end default to 0, so an empty list yields 0.0.0. Elements after
         * the third are ignored.
         */
        @JvmStatic
        fun parse(versionList: List<Int>): Version =
                Version(
                        if (versionList.lastIndex >= 0) versionList[0] else 0,
                        if (1 <= versionList.lastIndex) versionList[1] else 0,
                        if (2 <= versionList.lastIndex) versionList[2] else 0
                )
    }
}
