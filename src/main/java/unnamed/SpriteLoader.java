package unnamed;

import java.util.Vector;

/**
 * Loads one sprite in a thread of its own, so that the next intro clip loads while the current
 * one plays.
 */
public final class SpriteLoader implements Runnable {

    /** The sprites loaded so far and not yet released. */
    public static Vector sprites = new Vector();
    private final String folder;
    private final String name;
    private SelectCursor sprite;
    private volatile boolean ready;

    public SpriteLoader(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }

    public void start() {
        new Thread(this).start();
    }

    public synchronized void run() {
        if (sprite == null) {
            sprite = new SelectCursor(folder, name);
            sprites.addElement(sprite);
        }
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** The loaded sprite; one not loaded yet, or released, is loaded here and now. */
    public synchronized SelectCursor getSprite() {
        if (sprite == null || sprite.image == null) {
            sprite = new SelectCursor(folder, name);
            sprites.addElement(sprite);
        }
        return sprite;
    }

    /** Releases every loaded sprite. */
    public static void stopAll() {
        for (int i = 0; i < sprites.size(); i++)
            ((SelectCursor) sprites.elementAt(i)).release();
        sprites.removeAllElements();
    }
}
