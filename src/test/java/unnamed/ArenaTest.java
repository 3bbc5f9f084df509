package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ArenaTest {

    @Test
    public void arenaRunEndsOnTheScoreScreenWhichSubmitsOnceAndLeavesOnTwoBackKeys() throws Exception {
        final Game game = Game.atMenu();
        final GardenWarScene scene = game.data.getEngine();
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
        game.until("points", new Callable<Boolean>() {
            int frame;

            public Boolean call() {
                scene.plot.cursorX = frame++ % 5;
                scene.plot.cursorY = 5;
                game.key(-5);
                return GameData.wallet.points > 0;
            }
        });
        GameData.wallet.points = 12000;
        GameData.stats.food = 1;
        game.until("the score screen", new Callable<Boolean>() {
            public Boolean call() {
                return GardenWarScene.state == 17;
            }
        });
        game.frames(60);
        assertTrue(ScoreBoard.lastScore >= 12000 && ScoreBoard.lastScore < 15000);
        GameService.submitted.removeAllElements();
        game.key(-5);
        game.key(-5);
        for (int i = 0; i < 100 && GameService.submitted.isEmpty(); i++)
            Thread.sleep(20);
        Thread.sleep(100);
        assertEquals(1, GameService.submitted.size());
        assertEquals("1637", GameService.submitted.elementAt(0));
        game.key(-7);
        game.key(-5);
        assertEquals(ModeScreen.class, game.screen().getClass());
        game.key(-7);
        game.key(-7);
        assertEquals(GardenScreen2.class, game.screen().getClass());
        assertTrue(game.data.items.getItems().isEmpty());
    }
}
