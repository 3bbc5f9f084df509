package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: creates GameData (which builds the screens), the full-screen canvas with its
 * loop, and shows the main menu (screen 2).
 */
public final class GardenMidlet extends MIDlet {

    public GameData game;
    public GameCanvas canvas;

    protected void startApp() {
        if (game == null) {
            game = new GameData(this);
            canvas = new GameCanvas(game);
            Display.getDisplay(this).setCurrent(canvas);
            GameData.music.play();
            game.getScreenManager().show(2);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
        GameData.music.stop();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
        GameData.music.stop();
    }
}
