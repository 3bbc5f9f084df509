/*
 * Exercises the garden screen once it is open: the first visit's messages and story-mode planting,
 * the shop's props and pet, a plant's growth, watering, harvest and removal, and saving across a
 * restart. plantFirstSeed gives each test the same start, one planted seed at state 400, and time
 * is pushed forward by back-dating a plant's timestamps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GardenTest {

    private Game game;
    private PlayerState player;

    private void enterGarden() throws Exception {
        // select(1) opens the garden screen only with gardenOpen set; without it a dialog shows
        // instead, as MenuTest checks.
        GameData.gardenOpen = true;
        game.select(1);
        assertEquals(GardenScreen.class, game.screen().getClass());
        assertEquals(400, game.screen().state);
        player = game.data.getGardenWarScene().getPlayerState();
        game.frames(2);
    }

    private void pressUntil(String what, Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of -5 and three frames page through long runs of messages; the final
        // assert names what was never reached.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            game.key(-5);
            game.frames(3);
        }
        assertTrue(what, condition.call());
    }

    /** The first visit: the messages, then the first seed bought and planted on plot 0, 0. */
    private Plant plantFirstSeed() throws Exception {
        game = Game.atMenu();
        enterGarden();
        assertEquals(16, GardenWarScene.state);
        assertTrue(player.showMessages);
        pressUntil("the garden", new Callable<Boolean>() {
            public Boolean call() {
                return GardenWarScene.state == 15;
            }
        });
        game.frames(1);
        assertTrue(player.storyMode);
        game.key(-6);
        assertEquals(401, game.screen().state);
        game.frames(1);
        // -4 then -5 brings up dialog 2, which -5 closes before -3 moves to the seed that is
        // bought.
        game.key(-4);
        game.key(-5);
        assertEquals(2, game.data.dialog.id);
        game.key(-5);
        game.key(-3);
        int money = GameData.wallet.money;
        game.key(-5);
        assertEquals(4, game.data.dialog.id);
        game.key(-5);
        assertEquals(403, game.screen().state);
        // The seed costs 10, taken on confirming dialog 4; state 403 follows for placing it, and
        // -5 plants it and returns to 400.
        assertEquals(money - 10, GameData.wallet.money);
        game.frames(1);
        game.key(-5);
        assertEquals(400, game.screen().state);
        game.frames(1);
        return (Plant) player.getWorld().getGarden().plants.elementAt(0);
    }

    /** In the shop: from the seed grid up to the tabs, over to the props, down to the grid. */
    private void openProps() {
        game.key(-6);
        game.frames(1);
        game.key(-1);
        game.key(-4);
        game.key(-2);
        game.frames(1);
    }

    @Test
    public void firstVisitShowsTheMessagesThenStoryModeEndsWithTheFirstSeedPlantedAndOwned() throws Exception {
        Plant plant = plantFirstSeed();
        assertTrue(plant.planted);
        assertEquals(0, plant.getLevel());
        assertFalse(player.storyMode);
        assertTrue(player.storyPlanted);
        assertEquals("/music/garden.mid", StoryTest.track());
        game.key(-6);
        game.frames(1);
        game.key(-4);
        Image image = Image.createImage(240, 320);
        game.screen().paint(image.getGraphics());
        // 0xfafa78 at 60, 67 is the mark on a seed already owned.
        assertEquals("the owned mark on the first seed", 0xfafa78, LibraryTest.pixel(image, 60, 67));
    }

    @Test
    public void shopSellsPropsOnceEachAndThePet() throws Exception {
        plantFirstSeed();
        openProps();
        int money = GameData.wallet.money;
        // Dialog 5 offers the first prop; confirming it sets hasWateringPot and takes 100.
        game.key(-5);
        assertEquals(5, game.data.dialog.id);
        game.key(-5);
        assertTrue(GameData.hasWateringPot);
        assertEquals(money - 100, GameData.wallet.money);
        game.key(-5);
        game.key(-5);
        // A second purchase of the same prop ends in dialog 2 instead of a sale, so each prop
        // sells once.
        assertEquals(2, game.data.dialog.id);
        game.key(-5);
        game.key(-2);
        game.key(-2);
        game.key(-5);
        game.key(-5);
        assertNotNull(player.getWorld().getPetHolder().pet);
        assertEquals(400, game.screen().state);
        assertEquals(10, game.data.getDialogHost().scene.frameDelay);
        // With 5 left, the prop two steps over cannot be paid for: dialog 2 shows and
        // hasBugSweeper stays false.
        GameData.wallet.money = 5;
        openProps();
        game.key(-4);
        game.key(-4);
        game.key(-5);
        assertEquals(2, game.data.dialog.id);
        game.key(-5);
        assertFalse(GameData.hasBugSweeper);
        game.key(-7);
        assertEquals(400, game.screen().state);
    }

    @Test
    public void plantsGrowAndAreWateredHarvestedAndRemoved() throws Exception {
        Plant plant = plantFirstSeed();
        game.midlet.canvas.pointerPressed(80, 100);
        game.frames(1);
        assertEquals(null, player.selectedPlant);
        game.midlet.canvas.pointerPressed(40, 60);
        game.frames(1);
        assertEquals(plant, player.selectedPlant);
        // growTime is in seconds and lastGrowTime in milliseconds, so moving it back one growTime
        // makes the next frame grow the plant from level 0 to 1.
        plant.lastGrowTime -= plant.growTime * 1000L;
        game.frames(1);
        assertEquals(1, plant.getLevel());
        // 61 seconds since the last watering is enough for the next frame to mark the plant
        // thirsty.
        plant.lastWaterTime -= 61000L;
        game.frames(1);
        assertTrue(plant.thirsty);
        // '1' with no watering pot gives dialog 2; once the pot is owned, the next -5 waters.
        game.key('1');
        game.key(-5);
        assertEquals(2, game.data.dialog.id);
        game.key(-5);
        GameData.hasWateringPot = true;
        game.key(-5);
        assertFalse(plant.thirsty);
        for (int i = 0; i < 2; i++) {
            plant.lastGrowTime -= plant.growTime * 1000L;
            game.frames(1);
        }
        assertTrue(plant.ripe);
        int money = GameData.wallet.money;
        // '7' harvests a ripe plant: the wallet gains getYield and the plant falls back to level 1
        // instead of going away.
        game.key('7');
        game.key(-5);
        assertEquals(money + plant.getYield(), GameData.wallet.money);
        assertEquals(1, plant.getLevel());
        // '9' asks with dialog 8 before removing; the final -5 empties the plant list.
        game.key('9');
        game.key(-5);
        assertEquals(8, game.data.dialog.id);
        game.midlet.canvas.pointerPressed(80, 100);
        game.frames(1);
        assertEquals(plant, player.selectedPlant);
        game.key(-5);
        assertTrue(player.getWorld().getGarden().plants.isEmpty());
    }

    @Test
    public void leavingSavesTheGardenAndTheNextStartRestoresIt() throws Exception {
        plantFirstSeed();
        player.getWorld().getPetHolder().createPet(1);
        game.key(-7);
        assertEquals(6, game.data.dialog.id);
        game.key(-7);
        assertEquals(GardenScreen.class, game.screen().getClass());
        game.key(-7);
        game.key(-5);
        assertEquals(GardenScreen2.class, game.screen().getClass());
        assertTrue(RecordStore.exists("gardenWar_garden"));
        // With game set to null, startApp runs again on the same MIDlet, so the checks below rest
        // on the records; running is cleared again to keep frames manual.
        game.midlet.game = null;
        game.midlet.startApp();
        game.midlet.canvas.running = false;
        game = new Game(game.midlet);
        game.frames(1);
        game.key(-7);
        game.key('9');
        game.frames(6);
        assertTrue(GameData.gardenOpen);
        enterGarden();
        // State 15 at once: a garden restored from its record skips the first visit's messages.
        assertEquals(15, GardenWarScene.state);
        Plant plant = (Plant) player.getWorld().getGarden().plants.elementAt(0);
        assertTrue(plant.planted);
        assertEquals(1, player.getWorld().getPetHolder().pet.type);
    }
}
