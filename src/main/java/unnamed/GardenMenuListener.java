/*
 * Menu callback for GardenScreen2: action 1 marks the game as started and pauses the app through
 * the screen's game MIDlet. Actions 1 and 2 report handled, and any other value reports not
 * handled.
 */
package unnamed;

final class GardenMenuListener implements MenuCallback {

    GardenMenuListener(GardenScreen2 screen) {
        this.screen = screen;
    }

    public final boolean onMenuAction(int menuAction) {
        if(menuAction == 1) {
            GameBootstrap.gameStarted = true;
            GameBootstrap.pauseApp(GardenScreen2.getGame(screen).getMidlet());
            return true;
        }
        if(menuAction == 2)
            return true;
        else
            return false;
    }

    private final GardenScreen2 screen;
}
