package unnamed;

/**
 * Screen 5: hosts the war scene in mode 10 + mode (mode 2 is the arena) as soon as it is shown.
 */
public final class ModeScreen extends GameMenu {

    public byte mode;
    private boolean started;

    public ModeScreen(GameData game) {
        super(game);
    }

    public void init() {
        super.init();
        started = false;
    }

    public void update() {
        if (!started) {
            started = true;
            start(10 + mode);
        }
        super.update();
    }
}
