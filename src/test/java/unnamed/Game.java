package unnamed;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless device at 240x320 and drives it: the game
 * loop's thread is stopped so that each test steps the frames itself.
 */
final class Game {

    final GardenMidlet midlet;
    final GameData data;

    /** Drives a MIDlet that is running already. */
    Game(GardenMidlet midlet) {
        this.midlet = midlet;
        data = midlet.game;
    }

    /** Starts the game on a phone with no saved records. */
    static Game start() throws Exception {
        RecordStore.closeAll();
        String[] stores = MIDletBridge.getCurrentMIDlet() == null ? null : javax.microedition.rms.RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++)
            javax.microedition.rms.RecordStore.deleteRecordStore(stores[i]);
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "unnamed.GardenMidlet"});
        GardenMidlet midlet = (GardenMidlet) MIDletBridge.getCurrentMIDlet();
        midlet.canvas.running = false;
        Thread.sleep(150);
        return new Game(midlet);
    }

    /** Starts the game and takes it to the menu (state 21): the prompt answered no, '9' pressed. */
    static Game atMenu() throws Exception {
        Game game = start();
        game.frames(1);
        game.key(-7);
        game.key('9');
        game.frames(6);
        return game;
    }

    BaseScreen screen() {
        return data.getScreenManager().current;
    }

    void key(int code) {
        midlet.canvas.keyPressed(code);
        midlet.canvas.keyReleased(code);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++)
            midlet.canvas.step();
    }

    /** Turns the menu ring right until value is in the centre slot, then selects it. */
    void select(int value) throws Exception {
        java.lang.reflect.Field field = GardenScreen2.class.getDeclaredField("rotation");
        field.setAccessible(true);
        int[] rotation = (int[]) field.get(null);
        for (int i = 0; i < 10 && rotation[3] != value; i++) {
            key(-3);
            frames(10);
        }
        key(-5);
        frames(1);
    }

    /** Steps frames until the condition holds; fails after about ten seconds. */
    void until(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000; i++) {
            if (condition.call())
                return;
            midlet.canvas.step();
            Thread.sleep(5);
        }
        throw new AssertionError("never reached: " + what);
    }
}
