package co.quavinia.engine.lib;

/**
 * A touch on the layout, in the coordinates of the layout's keys.
 */
public class LayoutPoint {
    /**
     * Stored as given; nothing here checks the point against the layout.
     */
    public float x;
    public float y;

    public LayoutPoint( float x, float y ) {
        this.x = x;
        this.y = y;
    }
}
