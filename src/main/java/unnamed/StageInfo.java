package unnamed;

/** The score of the stage being played. */
public final class StageInfo {

    public int score;
}
