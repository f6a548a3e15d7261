/*
 * Holds a list of FLKey values; the no-argument constructor leaves keys null.
 */
package app.keyboard2;

import com.sylato.fleksy.api.FLKey;

import java.util.List;

@SuppressWarnings("unchecked")
public final class FLKeyHolder {

    public final List<FLKey> keys;

    public FLKeyHolder(List<? extends FLKey> keys) {
        // This is a cast, not a copy, so keys is the caller's own list object.
        this.keys = (List<FLKey>) keys;
    }

    public FLKeyHolder() {
        this(null);
    }
}
