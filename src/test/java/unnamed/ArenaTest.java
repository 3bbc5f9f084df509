/*
 * Drives one arena run from the menu to its score screen and back, stepping it frame by frame
 * through Game. It checks that the score reaching ScoreBoard matches the wallet's points and that
 * the game service receives exactly one band code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ArenaTest {

    @Test
    public void strikesScoreTheArenaRunWhoseScoreScreenSubmitsItsBandOnceAndLeavesOnTwoBackKeys() throws Exception {
        final Game game = Game.atMenu();
        final GardenWarScene scene = game.data.getEngine();
        // A story level of 4 and 172 food are set first, so the asserts after the intro show the
        // arena starting at stage 1 with food back at 100 whatever the story held.
        GameData.stats.level = 4;
        GameData.stats.food = 172;
        game.select(3);
        assertEquals(ModeScreen.class, game.screen().getClass());
        game.frames(1);
        assertEquals(12, scene.mode);
        assertEquals(14, GardenWarScene.state);
        game.frames(2);
        game.key(-7);
        game.until("play", new Callable<Boolean>() {
            public Boolean call() {
                return GardenWarScene.state == 15;
            }
        });
        game.frames(1);
        assertEquals(1, scene.plot.stage);
        assertEquals(100, GameData.stats.food);
        // The units strike together on the frames that reset their timers; points on any other
        // frame come from the player's strike.
        game.until("a strike's points", new Callable<Boolean>() {
            int frame;

            public Boolean call() {
                int points = GameData.wallet.points;
                // Frames 0 to 3 of every eight press -4 and frames 4 to 7 press -3, so the cursor
                // sweeps back and forth while -5 strikes each frame.
                game.key(frame++ % 8 < 4 ? -4 : -3);
                game.key(-5);
                game.frames(1);
                return GameData.wallet.points > points && scene.plot.garden.getState().slots[0].z != 0;
            }
        });
        game.until("the score screen", new Callable<Boolean>() {
            public Boolean call() {
                return GardenWarScene.state == 17;
            }
        });
        game.frames(60);
        assertEquals(GameData.wallet.points, ScoreBoard.lastScore);
        assertTrue(ScoreBoard.lastScore > 0 && ScoreBoard.lastScore < 5000);
        GameService.submitted.removeAllElements();
        game.key(-5);
        game.key(-5);
        // The code is sent from another thread after the presses, so this waits up to 100 × 20 ms,
        // then 100 ms more so that a second submission would show in the size check.
        for (int i = 0; i < 100 && GameService.submitted.isEmpty(); i++)
            Thread.sleep(20);
        Thread.sleep(100);
        assertEquals(1, GameService.submitted.size());
        // A score between 0 and 5000 falls in the lowest band, whose submitted code is 1635.
        assertEquals("1635", GameService.submitted.elementAt(0));
        game.key(-7);
        game.key(-5);
        assertEquals(ModeScreen.class, game.screen().getClass());
        game.key(-7);
        game.key(-7);
        assertEquals(GardenScreen2.class, game.screen().getClass());
        assertTrue(game.data.items.getItems().isEmpty());
    }
}
