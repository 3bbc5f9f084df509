package unnamed;

/** One cell of the garden's grid: the point a plant on it is drawn around. */
public final class GroundCell {

    public int x;
    public int y;

    public int getY() {
        return y;
    }
}
