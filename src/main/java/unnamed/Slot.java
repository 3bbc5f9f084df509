package unnamed;

/**
 * A unit of the roster: kind (0 is an empty slot in a save), position and size, strike timer z,
 * sprite set (frame 0 or other) and whether it fights.
 */
public final class Slot {

    public int kind;
    public int x;
    public int y;
    public int w;
    public int h;
    public int z;
    public int frame;
    public boolean active;
    public SelectCursor sprite;
}
