package unnamed;

/** The direction of the last list scroll: -1 up, -2 down. */
public final class InputState {

    public static int scrollDirection;
}
