package co.quavinia.engine.lib;

/**
 * A rectangle given by its origin (top left) and its size.
 */
public class FLRect {
    public double x;
    public double y;
    /**
     * Width and height are not checked; a negative size is stored as given.
     */
    public double width;
    public double height;

    public FLRect( double x, double y, double width, double height ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
