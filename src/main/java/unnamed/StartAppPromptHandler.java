package unnamed;

final class StartAppPromptHandler implements MenuCallback {

    StartAppPromptHandler(GardenScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Action 1 marks the game started and opens the service. Action 2 is consumed silently, and
     * any other action returns false.
     */
    public final boolean onMenuAction(int menuAction) {
        if(menuAction == 1) {
            GameBootstrap.gameStarted = true;
            GameBootstrap.startApp(GardenScreen2.getGame(screen).getMidlet());
            return true;
        }
        if(menuAction == 2)
            return true;
        else
            return false;
    }

    private final GardenScreen2 screen;
}
