/*
 * Checks rules needing no screen: score bands, how frame files read lengths, and how records are
 * replaced, deleted and reset.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    @Test
    public void scoreBandsGiveTheTitleAndTheSubmittedCode() {
        // Anything below 5000, negatives included, has one title; 5000 starts the next and 25000
        // reaches the top, with three bands between.
        assertEquals("临时工", GameBootstrap.titleForScore(-5));
        assertEquals("临时工", GameBootstrap.titleForScore(4999));
        assertEquals("保卫者", GameBootstrap.titleForScore(5000));
        assertEquals("守护神", GameBootstrap.titleForScore(12000));
        assertEquals("一夫当关", GameBootstrap.titleForScore(19999));
        assertEquals("威震一方", GameBootstrap.titleForScore(24999));
        assertEquals("扛把子", GameBootstrap.titleForScore(25000));
        GameService.submitted.removeAllElements();
        GameBootstrap.applyScore(25000);
        assertEquals("1640", GameService.submitted.elementAt(0));
    }

    @Test
    public void frameFilesReadShortsUnsignedSoALongStringKeepsTheReaderInStep() {
        byte[] data = new byte[32772];
        // Shorts are read low byte first: 00 80 gives 0x8000 = 32768, which a signed read would
        // make -32768. The string ends at index 32769, so fe ff then reads as 65534.
        data[1] = (byte) 0x80;
        data[32770] = (byte) 0xfe;
        data[32771] = (byte) 0xff;
        ByteReader reader = new ByteReader(null, data);
        assertEquals(32768, reader.readUtf8String().length());
        assertEquals(65534, reader.readUnsignedShort());
    }

    @Test
    public void recordsAreReplacedDeletedAndTheStoryResetKeepsTheLastingFlags() throws Exception {
        Game.start();
        RecordStore.write("gardenWar_plotSave_end_1", new byte[] {1});
        RecordStore.write("gardenWar_plotSave_end_1", new byte[] {2, 3});
        assertArrayEquals(new byte[] {2, 3}, RecordStore.read("gardenWar_plotSave_end_1", 1));
        RecordStore.delete("gardenWar_plotSave_end_1");
        assertFalse(RecordStore.exists("gardenWar_plotSave_end_1"));

        RecordStore.write("gardenWar_plotSave_start_2", new byte[] {1});
        GameData.saveExists[2] = true;
        GameData.saveNames[2] = "x";
        GameData.gardenOpen = true;
        GameData.wallet.money = 777;
        // reset deletes plot saves but keeps gardenOpen and money; refresh reloads them, so 777
        // returns and saveExists[2] follows the deleted record.
        RecordStore.reset();
        assertFalse(RecordStore.exists("gardenWar_plotSave_start_2"));
        GameData.gardenOpen = false;
        GameData.wallet.money = 0;
        GameData.saveExists[2] = true;
        RecordStore.refresh();
        assertTrue(GameData.gardenOpen);
        assertEquals(777, GameData.wallet.money);
        assertFalse(GameData.saveExists[2]);
    }
}
