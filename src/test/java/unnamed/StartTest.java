/*
 * Checks the intro at state 20 with the network prompt, then -7 and '9' giving the menu at 21,
 * whose ring -4 and -3 turn opposite ways over ten frames each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsTheIntroAndNineBringsTheMenuWhoseRingTurns() throws Exception {
        Game game = Game.start();
        GardenScreen2 menu = (GardenScreen2) game.screen();
        game.frames(3);
        assertEquals(20, menu.state);
        assertTrue(NetworkPrompt.visible);
        game.key(-7);
        game.key('9');
        assertEquals(21, menu.state);
        game.frames(6);
        // rotation[3] is the centre slot; -4 brings 11 there and -3 turns it back.
        int centre = rotation()[3];
        game.key(-4);
        game.frames(10);
        assertEquals(11, rotation()[3]);
        game.key(-3);
        game.frames(10);
        assertEquals(centre, rotation()[3]);
    }

    static int[] rotation() throws Exception {
        java.lang.reflect.Field field = GardenScreen2.class.getDeclaredField("rotation");
        field.setAccessible(true);
        return (int[]) field.get(null);
    }
}
