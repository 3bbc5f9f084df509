package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas and the game loop. Each frame updates the current screen and paints it
 * into a back buffer; keys go to the network prompt, then the dialog, then the registered scene,
 * then the current screen.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    /** Game action of the key pressed since the last frame (1 up, 2 left, 5 right, 6 down, 8 fire). */
    public static int pressedKey;
    /** Game action of the key held down. */
    public static int heldKey;
    /** The Graphics of the frame being painted. */
    static Graphics graphics;

    volatile boolean running = true;
    private final GameData game;
    private final Image buffer;

    public GameCanvas(GameData game) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        this.game = game;
        buffer = Image.createImage(240, 320);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            step();
            repaint();
            GameScene scene = game.getDialogHost().scene;
            int delay = scene != null && scene.frameDelay > 0 ? scene.frameDelay : 60;
            long wait = delay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs one frame. */
    synchronized void step() {
        BaseScreen screen = game.getScreenManager().current;
        screen.update();
        graphics = buffer.getGraphics();
        graphics.setFont(Config.font);
        screen.paint(graphics);
        if (NetworkPrompt.visible)
            NetworkPrompt.paint(graphics);
        pressedKey = 0;
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, 20);
    }

    protected synchronized void keyPressed(int keyCode) {
        pressedKey = heldKey = actionOf(keyCode);
        BaseScreen screen = game.getScreenManager().current;
        GameScene scene = game.getDialogHost().scene;
        if (NetworkPrompt.visible)
            NetworkPrompt.keyPressed(keyCode);
        else if (game.dialog.visible)
            screen.onDialogResult(game.dialog.id, keyCode);
        else if (scene != null)
            scene.keyPressed(keyCode);
        else
            screen.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        heldKey = 0;
    }

    protected synchronized void pointerPressed(int x, int y) {
        game.getScreenManager().current.pointerPressed(x, y);
    }

    protected void showNotify() {
        GameData.audioActive = true;
        if (GameData.soundOn && GameData.music.player != null) {
            GameData.music.player.rewind();
            GameData.music.player.startPlayback();
        }
    }

    protected void hideNotify() {
        GameData.audioActive = false;
        GameData.music.stop();
    }

    private int actionOf(int keyCode) {
        try {
            return getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
