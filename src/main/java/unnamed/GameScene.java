package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scene hosted by a screen: the war scene and the garden's PlayerState. A scene registered with
 * the DialogHost receives the keys.
 */
public abstract class GameScene {

    protected final GameData game;
    protected final DialogHost dialogHost;
    protected final SoftKeys softKeys;
    protected final Dialog dialogManager;
    /** Milliseconds per frame while this scene holds the keys; 0 keeps the loop's default. */
    public int frameDelay;

    public GameScene(GameData game) {
        this.game = game;
        dialogHost = game.getDialogHost();
        softKeys = game.softKeys;
        dialogManager = game.dialog;
    }

    public abstract void paint(Graphics g);

    public abstract void keyPressed(int keyCode);
}
