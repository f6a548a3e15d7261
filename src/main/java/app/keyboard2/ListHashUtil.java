/*
 * Computes (list.hashCode() + hash) * mult, and int overflow wraps silently.
 */
package app.keyboard2;

import java.util.List;

public final class ListHashUtil {
    public static int hashCombine(List list, int hash, int mult) {
        return (list.hashCode() + hash) * mult;
    }
}
