package unnamed;

/**
 * The player's money (kept in gardenWar_init) and the points of the current run.
 */
public final class Wallet {

    public int money = 500;
    public int points;
    public int plotId;

    public void spend(int cost) {
        money -= cost;
    }

    public void setAmount(int amount) {
        money = amount;
    }

    /** Starts a run of the given plot with no points. */
    public void enter(int id) {
        plotId = id;
        points = 0;
    }
}
