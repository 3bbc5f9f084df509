package unnamed;

final class InitPromptHandler implements MenuCallback {

    InitPromptHandler(GardenScreen2 screen) {
        this.screen = screen;
    }

    /**
     * Action 1 starts the game service in the background. Action 2 is consumed silently, and any
     * other action returns false.
     */
    public final boolean onMenuAction(int menuAction) {
        if(menuAction == 1) {
            GameBootstrap.startLoader();
            return true;
        }
        if(menuAction == 2)
            return true;
        else
            return false;
    }

    private final GardenScreen2 screen;
}
