/*
 * Holds an id, name and score; copy returns a new record with the same values, so changing it
 * leaves the original alone.
 */
package unnamed;

/** One row of the records table. */
public final class ScoreRecord {

    public int id;
    public String name;
    public int score;

    public ScoreRecord(int id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public ScoreRecord copy() {
        return new ScoreRecord(id, name, score);
    }
}
