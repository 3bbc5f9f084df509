package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Holds the screens by id (2 menu, 3 GameMenu, 4 garden, 5 ModeScreen) and switches between them.
 */
public final class ScreenManager {

    public BaseScreen current;
    private final BaseScreen[] screens = new BaseScreen[6];
    private final MIDlet midlet;
    private final DialogHost dialogHost;

    ScreenManager(GameData game, MIDlet midlet) {
        this.midlet = midlet;
        dialogHost = game.getDialogHost();
        screens[2] = new GardenScreen2(game);
        screens[3] = new GameMenu(game);
        screens[4] = new GardenScreen(game);
        screens[5] = new ModeScreen(game);
    }

    /** Shows the screen; key focus returns to it until one of its scenes registers. */
    public void show(int id) {
        dialogHost.register(dialogHost.scene, false);
        if (current != null) {
            current.onHide();
            current.release();
        }
        current = screens[id];
        current.init();
        current.onResume();
    }

    /** Ends the MIDlet; saving is the caller's part. */
    public void exit() {
        ((GardenMidlet) midlet).destroyApp(true);
        midlet.notifyDestroyed();
    }
}
