/*
 * Walks the main menu's entries, each test on a fresh device: the intro clips, the network prompt,
 * sound, help and about, exit, the game-service entries and the closed garden. Game.select turns
 * the ring to a value and presses -5, and results are read from screen states, dialogs and static
 * flags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest {

    @Test
    public void introPlaysItsClipsAndReplaysTheLastOnceBeforeAKeyLeavesIt() throws Exception {
        final Game game = Game.start();
        game.frames(1);
        game.key(-7);
        game.key(-5);
        assertEquals(20, game.screen().state);
        game.until("the last clip", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // Waits for the last clip with sprites loaded; leaving with -5 returns to 21 and
                // must empty SpriteLoader.sprites.
                return game.data.introIndex == game.data.introFiles.length - 1 && SpriteLoader.sprites.size() > 0;
            }
        });
        game.frames(30);
        game.key(-5);
        assertEquals(21, game.screen().state);
        assertTrue(SpriteLoader.sprites.isEmpty());
    }

    @Test
    public void networkPromptYesStartsTheServiceAndNoStartsNothing() throws Exception {
        // These static flags outlive earlier tests, so each start clears them first.
        GameBootstrap.gameStarted = false;
        Game game = Game.start();
        game.frames(1);
        assertTrue(NetworkPrompt.visible);
        game.key(-7);
        assertFalse(NetworkPrompt.visible);
        // A start would come from another thread, so 200 ms passes before checking that -7 started
        // nothing.
        Thread.sleep(200);
        assertFalse(GameBootstrap.gameStarted);

        GameService.started = false;
        game = Game.start();
        game.frames(1);
        game.key(-6);
        // -6 answers yes; the service starts off the loop's thread, so this polls up to 100 × 20
        // ms.
        for (int i = 0; i < 100 && !GameService.started; i++)
            Thread.sleep(20);
        assertTrue(GameService.started);
        assertTrue(GameBootstrap.gameStarted);
    }

    @Test
    public void soundEntryStopsAndRestartsTheMusicAndOffHoldsThroughTheStoryMenu() throws Exception {
        Game game = Game.atMenu();
        RecordStore.saveInit();
        assertTrue(GameData.soundOn);
        assertEquals(Player.STARTED, playerState());
        // Entry 5 toggles sound; off stops the track and stays off through the story menu and
        // back.
        game.select(5);
        assertFalse(GameData.soundOn);
        assertFalse(Player.STARTED == playerState());
        game.select(0);
        game.key(-7);
        game.frames(2);
        assertFalse(GameData.soundOn);
        assertFalse(Player.STARTED == playerState());
        game.select(5);
        assertTrue(GameData.soundOn);
        assertEquals(Player.STARTED, playerState());
        // hideNotify stops the track and showNotify starts it again while sound is on.
        game.midlet.canvas.hideNotify();
        assertFalse(Player.STARTED == playerState());
        game.midlet.canvas.showNotify();
        assertEquals(Player.STARTED, playerState());
    }

    static int playerState() throws Exception {
        java.lang.reflect.Field field = MidiPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return ((Player) field.get(GameData.music.player)).getState();
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturns() throws Exception {
        Game game = Game.atMenu();
        game.select(8);
        assertEquals(25, game.screen().state);
        game.frames(3);
        game.key(-7);
        assertEquals(21, game.screen().state);
        game.select(9);
        assertEquals(26, game.screen().state);
        game.key(-7);
        assertEquals(21, game.screen().state);
    }

    @Test
    public void exitAsksThenSavesAndEndsTheMidlet() throws Exception {
        Game game = Game.atMenu();
        game.select(10);
        assertTrue(game.data.dialog.visible);
        game.frames(1);
        game.key(-7);
        assertFalse(game.data.dialog.visible);
        assertEquals(21, game.screen().state);
        // -5 reopens the exit question and -6 confirms: the init record is written and the canvas
        // stops.
        game.key(-5);
        game.key(-6);
        assertTrue(RecordStore.exists("gardenWar_init"));
        assertFalse(game.midlet.canvas.running);
    }

    @Test
    public void gameServiceEntriesPromptFirstThenReachTheService() throws Exception {
        GameBootstrap.gameStarted = false;
        GameService.midlet = null;
        Game game = Game.atMenu();
        // With the service not started, entry 11 prompts first and yes hands the service this
        // MIDlet; entry 12 then skips the prompt and pauses with it.
        game.select(11);
        assertTrue(NetworkPrompt.visible);
        game.key(-6);
        assertTrue(GameBootstrap.gameStarted);
        assertSame(game.midlet, GameService.midlet);
        GameService.pausedBy = null;
        game.select(12);
        assertFalse(NetworkPrompt.visible);
        assertSame(game.midlet, GameService.pausedBy);
    }

    @Test
    public void closedGardenShowsItsDialogUntilConfirmed() throws Exception {
        Game game = Game.atMenu();
        // Without gardenOpen, entry 1 shows a dialog in place of the garden; -5 closes it.
        game.select(1);
        assertTrue(game.data.dialog.visible);
        assertNotSame(GardenScreen.class, game.screen().getClass());
        game.frames(1);
        game.key(-5);
        assertFalse(game.data.dialog.visible);
    }
}
