/*
 * Lists a centre and four compass directions, each with a fixed index from 1 to 5 that getIndex
 * returns.
 */
package app.keyboard2;

public enum Direction {

    CENTER(5),
    WEST(1),
    NORTH(2),
    EAST(3),
    SOUTH(4);

    private final int index;
    public static final Companion Companion = new Companion();

    public static final class Companion { }

    private static final double PI_1_4 = 0.7853981633974483d;
    private static final double PI_3_4 = 2.356194490192345d;
    private static final double PI_5_4 = 3.9269908169872414d;
    private static final double PI_7_4 = 5.497787143782138d;
    private static final double PI_2 = 6.283185307179586d;

    private Direction(int index) {
        this.index = index;
    }

    /**
     * The index is not the ordinal: CENTER is declared first (ordinal 0) but returns 5, while WEST
     * through SOUTH return 1 to 4.
     */
    public final int getIndex() {
        return this.index;
    }
}
