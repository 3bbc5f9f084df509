/*
 * Plays the story, challenge and saved-slot paths: intro and loading, a won stage with its reward,
 * a lost stage and retry, the last stage's end, a challenge run and resuming after a restart. The
 * helpers start the story, page texts with -5 and strike every frame until a stage ends. Progress
 * is read from GardenWarScene.state, with 15 for play, 16 for texts, 17 for the score or end
 * screen, 18 for the story's end and 20 for loading.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StoryTest {

    private Game game;
    private GardenWarScene scene;

    /** From the menu into the story's first stage, through the intro and loading. */
    private void startStory() throws Exception {
        game = Game.atMenu();
        scene = game.data.getEngine();
        game.select(0);
        assertEquals(GameMenu.class, game.screen().getClass());
        // -5 on the story menu's first entry starts the story: mode 11, intro state 14.
        game.key(-5);
        assertEquals(11, scene.mode);
        assertEquals(14, GardenWarScene.state);
    }

    /** Presses -5 every few frames until the condition holds. */
    private void pressUntil(String what, final Callable<Boolean> condition) throws Exception {
        final int[] frame = {0};
        game.until(what, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // -5 goes in on every third call, and until steps a frame between calls.
                if (++frame[0] % 3 == 0)
                    game.key(-5);
                return condition.call();
            }
        });
    }

    private Callable<Boolean> sceneState(final int state) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return GardenWarScene.state == state;
            }
        };
    }

    /** Plays the stage: the cursor sweeps the lanes of the bottom row and strikes each frame. */
    private void playUntilOver() throws Exception {
        game.until("the stage's end", new Callable<Boolean>() {
            int frame;

            public Boolean call() {
                // Strikes only in play with no text showing: the cursor goes straight to lane
                // frame % 5 on row 5, and 53, the code of '5', strikes.
                if (GardenWarScene.state == 15 && !scene.plot.textShowing) {
                    scene.plot.cursorX = frame++ % 5;
                    scene.plot.cursorY = 5;
                    game.key(53);
                }
                // Stops on a win, a loss or the score screen, whichever comes first.
                return scene.plot.winShowing || scene.plot.loseShowing || GardenWarScene.state == 17;
            }
        });
    }

    private int savedScore;
    private int savedCursorX;

    /** Plays the first stage and leads on to the second, noting what the slot saves. */
    private void playFirstStageToTheNext() throws Exception {
        startStory();
        pressUntil("play", sceneState(15));
        playUntilOver();
        // Kept so the resume test can check that the slot restores the same score and cursor.
        savedScore = scene.plot.garden.info.score;
        savedCursorX = scene.plot.cursorX;
        pressUntil("the next stage", new Callable<Boolean>() {
            public Boolean call() {
                return GameData.stats.level == 2 && GardenWarScene.state == 15;
            }
        });
    }

    @Test
    public void introTypesThenRunsItsTextsThenLoadsAtLeast21FramesThenTheTitleFades() throws Exception {
        startStory();
        game.frames(2);
        game.key(-5);
        assertEquals(14, GardenWarScene.state);
        game.key(-7);
        game.frames(1);
        pressUntil("loading", sceneState(20));
        int loadingFrames = 0;
        // Counts the frames spent in state 20; at least 21 are expected.
        while (GardenWarScene.state == 20) {
            game.frames(1);
            loadingFrames++;
            Thread.sleep(2);
        }
        assertTrue(loadingFrames >= 21);
        game.frames(1);
        assertEquals(16, GardenWarScene.state);
        assertTrue(scene.plot.textShowing);
        game.until("play", sceneState(15));
        assertEquals("/music/fight.mid", track());
        int x = scene.plot.cursorX;
        // -4 moves the cursor to x + 1 and -1 moves it up to row 4.
        game.key(-4);
        assertEquals(x + 1, scene.plot.cursorX);
        game.key(-1);
        assertEquals(4, scene.plot.cursorY);
    }

    static String track() throws Exception {
        // track is private, so reflection reads the path last played; GardenTest uses it too.
        java.lang.reflect.Field field = SoundSettings.class.getDeclaredField("track");
        field.setAccessible(true);
        return (String) field.get(GameData.music);
    }

    @Test
    public void winningLeadsThroughPlantRewardAndExitTextsToTheNextStageAndSavesTheSlot() throws Exception {
        startStory();
        pressUntil("play", sceneState(15));
        playUntilOver();
        assertTrue(scene.plot.winShowing);
        assertTrue(scene.plot.garden.info.score > 0);
        assertEquals(scene.plot.garden.info.score, GameData.wallet.points);
        int reward = scene.plot.reward;
        int money = GameData.wallet.money;
        pressUntil("the reward question", new Callable<Boolean>() {
            public Boolean call() {
                return game.data.dialog.visible;
            }
        });
        // Level is already 2 when the reward question, dialog 1, shows.
        assertEquals(2, GameData.stats.level);
        assertEquals(1, game.data.dialog.id);
        game.key(-5);
        assertTrue(game.data.dialog.accepted);
        pressUntil("the next stage", sceneState(15));
        int paid = GameData.wallet.money - money;
        // Accepting gambles the reward: a reward of 40 pays 80 or 20.
        assertTrue(paid == reward * 2 || paid == reward / 2);
        assertTrue(GameData.saveExists[0]);
        // Winning saves slot 0 under the next stage's title with both its start and end records.
        assertEquals(Config.stageTitles[1], GameData.saveNames[0]);
        assertTrue(RecordStore.exists("gardenWar_plotSave_start_0"));
        assertTrue(RecordStore.exists("gardenWar_plotSave_end_0"));
    }

    @Test
    public void animalsThatGetThroughEatTheFoodAndLosingRetriesTheStage() throws Exception {
        startStory();
        pressUntil("play", sceneState(15));
        game.until("food eaten", new Callable<Boolean>() {
            public Boolean call() {
                return GameData.stats.food < 100;
            }
        });
        // Food 1 makes the next animal that gets through end the stage.
        GameData.stats.food = 1;
        game.until("lost", new Callable<Boolean>() {
            public Boolean call() {
                return scene.plot.loseShowing;
            }
        });
        assertEquals(16, GardenWarScene.state);
        pressUntil("the retry", sceneState(15));
        game.frames(1);
        assertEquals(1, GameData.stats.level);
        assertEquals(100, GameData.stats.food);
    }

    @Test
    public void winningTheLastStageShowsTheEndWhichOpensTheGardenForGood() throws Exception {
        startStory();
        pressUntil("play", sceneState(15));
        // Level equal to the number of stage titles makes this run the last stage.
        GameData.stats.level = Config.stageTitles.length;
        playUntilOver();
        pressUntil("the end", sceneState(18));
        game.frames(2);
        game.key(-5);
        assertEquals(GardenScreen2.class, game.screen().getClass());
        assertEquals(21, game.screen().state);
        assertTrue(GameData.gardenOpen);
        // gardenOpen is cleared in memory and reloaded by loadInit, showing the end wrote it to
        // the init record.
        GameData.gardenOpen = false;
        RecordStore.loadInit();
        assertTrue(GameData.gardenOpen);
    }

    @Test
    public void challengeRunsUntilTheFoodIsGoneThenItsEndReturnsToTheMenu() throws Exception {
        game = Game.atMenu();
        scene = game.data.getEngine();
        game.select(0);
        game.key(-2);
        game.key(-5);
        // -2 then -5 picks a challenge run, mode 13, which fills items for play.
        assertEquals(13, scene.mode);
        pressUntil("play", sceneState(15));
        assertFalse(game.data.items.getItems().isEmpty());
        GameData.stats.food = 1;
        game.until("the end screen", sceneState(17));
        game.frames(2);
        game.key(-5);
        // Leaving the end screen clears the items and shows 302; -7 then reaches the menu.
        assertTrue(game.data.items.getItems().isEmpty());
        assertEquals(302, game.screen().state);
        game.key(-7);
        assertEquals(GardenScreen2.class, game.screen().getClass());
    }

    @Test
    public void aSavedSlotResumesTheStoryAtItsStageAfterARestart() throws Exception {
        playFirstStageToTheNext();
        int money = GameData.wallet.money;
        game.midlet.game = null;
        game.midlet.startApp();
        game.midlet.canvas.running = false;
        game = new Game(game.midlet);
        scene = game.data.getEngine();
        game.frames(1);
        game.key(-7);
        game.key('9');
        game.frames(6);
        assertEquals(1, GameData.stats.level);
        game.select(2);
        assertEquals(22, game.screen().state);
        // On the load screen, 22, the entry reached with -1 loads nothing; the one reached with -2
        // starts the slot through GameMenu.
        game.key(-1);
        game.key(-5);
        assertEquals(22, game.screen().state);
        game.key(-2);
        game.key(-5);
        assertEquals(GameMenu.class, game.screen().getClass());
        game.until("play", sceneState(15));
        assertEquals(2, GameData.stats.level);
        // Money is kept from before the restart, while level, score, cursor and the first garden
        // slot come from the saved records.
        assertEquals(money, GameData.wallet.money);
        assertEquals(savedScore, scene.plot.garden.info.score);
        assertEquals(savedCursorX, scene.plot.cursorX);
        assertNotNull(scene.plot.garden.getState().slots[0]);
    }
}
