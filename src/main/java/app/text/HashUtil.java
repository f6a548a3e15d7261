/*
 * Computes (Float.hashCode(f) + hash) * mult, so 0.0f and -0.0f hash differently.
 */
package app.text;

public final class HashUtil {
    public static int hashCombine(float f, int hash, int mult) {
        return (Float.hashCode(f) + hash) * mult;
    }
}
