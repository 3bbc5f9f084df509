package unnamed;

/**
 * The story's progress: the stage (level) being played and the food the animals eat.
 */
public final class Stats {

    public int level = 1;
    public int food = 100;
    public int previousFood = 100;
    public int rank;
    public int exp;
    public int day;
    public boolean unlocked;
    public int gold;

    public void setGold(int amount) {
        gold = amount;
    }
}
