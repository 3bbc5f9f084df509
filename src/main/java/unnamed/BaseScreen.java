package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen the ScreenManager shows: the menu (GardenScreen2), GameMenu, the garden shop
 * (GardenScreen) and ModeScreen.
 */
public abstract class BaseScreen {

    public int state;
    public int prevState;
    protected final SoftKeys softKeys;
    protected final Dialog dialogManager;
    protected final DialogHost dialogHost;
    protected final GameData game;

    public BaseScreen(GameData game) {
        this.game = game;
        softKeys = game.softKeys;
        dialogManager = game.dialog;
        dialogHost = game.getDialogHost();
    }

    public abstract void init();

    public abstract void paint(Graphics g);

    public abstract void release();

    public abstract void keyPressed(int keyCode);

    public abstract void pointerPressed(int x, int y);

    /** Keys that arrive while the dialog is visible, with the dialog's id. */
    public abstract void onDialogResult(int dialogId, int keyCode);

    public abstract void setState(int newState);

    /** Called once per frame before paint; screens that animate outside paint override it. */
    public void update() {
    }

    /** Called when the ScreenManager hides this screen, before release. */
    public void onHide() {
    }

    /** Called when the ScreenManager shows this screen, after init. */
    public void onResume() {
    }
}
