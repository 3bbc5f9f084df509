package unnamed;

/** The score of the last arena run. */
public final class ScoreBoard {

    public static int lastScore;
}
