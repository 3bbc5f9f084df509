/*
 * Checks the drawing, text, messaging and audio helpers one at a time, mostly by painting into an
 * off-screen Image and reading single pixels back. One emulated device serves the whole class, and
 * the tests share its static GameData and GameCanvas state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class LibraryTest {

    private static Game game;

    @BeforeClass
    public static void device() throws Exception {
        game = Game.start();
    }

    /**
     * Reads one pixel and masks off the alpha byte, so colours compare as 0xRRGGBB; GardenTest
     * reuses it.
     */
    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void textMenuWrapsSelectsScrollsAndReportsFire() {
        // Twenty characters at width 60 must wrap into more than one item; the second menu passes
        // a font, which its first item carries.
        TextMenu small = TextMenu.createMenu("一二三四五六七八九十一二三四五六七八九十", 60, 0);
        assertTrue(small.items.size() > 1);
        TextMenu menu = TextMenu.createMenuWithFont("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十", 40, UiTheme.boldLargeFont);
        assertEquals(UiTheme.boldLargeFont, ((UiItem) menu.items.elementAt(0)).font);
        // A 30-pixel view is shorter than the wrapped text, so the menu has room to scroll.
        menu.viewHeight = 30;
        menu.addItem("x", 0);
        final int[] fired = {-1};
        menu.actionHandler = new ActionHandler() {
            public void handle(Object source, int index) {
                fired[0] = index;
            }
        };
        // update reads the static pressedKey and heldKey; with 5 in both, one update puts the
        // selection on 1.
        GameCanvas.pressedKey = GameCanvas.heldKey = 5;
        menu.update();
        assertEquals(1, menu.selectedIndex);
        GameCanvas.pressedKey = GameCanvas.heldKey = 2;
        menu.update();
        menu.update();
        assertEquals(menu.items.size() - 1, menu.selectedIndex);
        assertEquals(menu.scrollMax, menu.scrollY);
        // With pressedKey cleared, held keys scroll only: 1 moves scrollY up by 4, and two updates
        // of 6 stop at scrollMax, so scrolling is clamped.
        GameCanvas.pressedKey = 0;
        GameCanvas.heldKey = 1;
        menu.update();
        assertEquals(menu.scrollMax - 4, menu.scrollY);
        GameCanvas.heldKey = 6;
        menu.update();
        menu.update();
        assertEquals(menu.scrollMax, menu.scrollY);
        // Held 8 fires actionHandler with the selected index.
        GameCanvas.heldKey = 8;
        menu.update();
        assertEquals(menu.selectedIndex, fired[0]);
        Image image = Image.createImage(100, 100);
        menu.framed = true;
        menu.paint(image.getGraphics(), 0, 0, 100);
        assertEquals(UiTheme.borderColors[0], pixel(image, 0, 0));
    }

    @Test
    public void labeledFieldDrawsNormalAndFocusedAndRestoresTheClip() {
        LabeledField field = new LabeledField("名字", UiTheme.smallFont, 200);
        field.text = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Image image = Image.createImage(240, 40);
        Graphics g = image.getGraphics();
        // A clip other than the full image, so the asserts can show paintNormal puts it back.
        g.setClip(1, 2, 230, 30);
        field.paintNormal(g);
        assertEquals(0xc8c8c8, pixel(image, field.fieldX + 3, field.height - 1));
        assertEquals(0xffffff, pixel(image, field.fieldX - 2, 5));
        assertEquals(1, g.getClipX());
        assertEquals(30, g.getClipHeight());
        field.paintFocused(g);
        assertEquals(4158986, pixel(image, field.fieldX + 3, field.height - 1));
        assertEquals(0xffffff, pixel(image, field.fieldX + field.fieldWidth, field.height / 2));
    }

    @Test
    public void drawUtilHelpersDoWhatTheirCommentsSay() {
        // stringToBytes writes two bytes per character, low byte first, and bytesToString reverses
        // it.
        assertEquals("AB", DrawUtil.bytesToString(DrawUtil.stringToBytes("AB")));
        assertArrayEquals(new byte[] {0x41, 0, 0x42, 0}, DrawUtil.stringToBytes("AB"));
        // Every UTF-8 byte is percent-encoded, letters included: a becomes %61, é becomes %c3%a9.
        assertEquals("%61%c3%a9", DrawUtil.urlEncode("aé"));
        assertTrue(DrawUtil.randomId().matches("j\\d+"));
        assertNull(DrawUtil.wrapText("", 50));
        assertArrayEquals(new String[] {"ab", "cd"}, DrawUtil.wrapTextOnChar("ab|cd", Config.font, '|', 200));
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        DrawUtil.drawTiledPanel(g, 8, 8, 40, 40);
        assertEquals(9598528, pixel(image, 9, 20));
        // drawTiledPanel leaves the full 320-pixel clip in place afterwards.
        assertEquals(320, g.getClipHeight());
        ScrollState scroll = new ScrollState();
        scroll.maxOffset = 2;
        // Twelve calls with maxOffset 2 leave offset at 1.
        for (int i = 0; i < 12; i++)
            DrawUtil.drawScrollingLines(g, new String[] {"a", "b"}, new int[] {0, 0, 100, 40}, scroll);
        assertEquals(1, scroll.offset);
        DrawUtil.drawLabelButton(g, "OK", 100, 100, 60, 20, true);
        assertEquals(6645606, pixel(image, 110, 120));
        // BitmapFont is fixed-width: two glyphs measure twice one.
        assertEquals(2 * BitmapFont.stringWidth("A"), BitmapFont.stringWidth("OK"));
        DrawUtil.drawOutlinedText(g, "A1", 10, 0, 0xffffff, 0, 0);
        // drawOutlinedText draws from /menu/abc.png; with y 0, its top-left pixel turns up at 10,
        // 306.
        assertEquals(pixel(DrawUtil.loadImage("/menu/abc.png"), 0, 0), pixel(image, 10, 306));
    }

    @Test
    public void smsSenderQueuesInOrderAndSendsThroughThePhone() {
        SmsSender sender = new SmsSender();
        SmsTask first = new SmsTask();
        SmsTask second = new SmsTask();
        // enqueue skips null tasks and a null array and keeps the given order.
        sender.enqueue(new SmsTask[] {first, null, second});
        sender.enqueue(null);
        assertEquals(2, sender.sendQueue.size());
        assertEquals(first, sender.sendQueue.elementAt(0));
        // The emulator's SMS connection records each sent message, so its earlier size locates the
        // new one.
        int sent = org.microemu.cldc.sms.Connection.sent.size();
        assertTrue(SmsSender.sendSms("10086", "hi"));
        javax.wireless.messaging.TextMessage message = (javax.wireless.messaging.TextMessage) org.microemu.cldc.sms.Connection.sent.elementAt(sent);
        assertEquals("sms://10086", message.getAddress());
        assertEquals("hi", message.getPayloadText());
    }

    @Test
    public void cloudLayerLoadsItsThreeClouds() throws Exception {
        CloudLayer clouds = new CloudLayer();
        java.lang.reflect.Field field = CloudLayer.class.getDeclaredField("cloud3");
        field.setAccessible(true);
        assertNotNull(field.get(clouds));
    }

    @Test
    public void midiPlayerStartsAtTheStoredVolumeRewindsAndIsRestartedWhenTheDeviceReturns() throws Exception {
        java.lang.reflect.Field field = MidiPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        MidiPlayer once = new MidiPlayer("/music/plot.mid", 0, "audio/midi");
        // With volumes[0] at 0, startPlayback leaves the player unstarted; at 80 it starts.
        GameData.music.volumes[0] = 0;
        once.startPlayback();
        assertFalse(((Player) field.get(once)).getState() == Player.STARTED);
        GameData.music.volumes[0] = 80;
        once.startPlayback();
        assertEquals(Player.STARTED, ((Player) field.get(once)).getState());
        // rewind stops the player at PREFETCHED; release sets it to null.
        once.rewind();
        assertEquals(Player.PREFETCHED, ((Player) field.get(once)).getState());
        once.release();
        assertNull(field.get(once));
        // A content type the device cannot play must still let rewind and startPlayback return
        // without throwing.
        MidiPlayer missing = new MidiPlayer("/music/plot.mid", 0, "audio/none");
        missing.rewind();
        missing.startPlayback();

        GameData.soundOn = true;
        GameData.audioActive = true;
        GameData.music.play("/music/garden.mid");
        MidiPlayer looping = GameData.music.player;
        looping.rewind();
        // deviceAvailable restarts the looping track only while soundOn is set; with it off the
        // player stays PREFETCHED.
        looping.playerUpdate(null, "deviceAvailable", null);
        assertEquals(Player.STARTED, ((Player) field.get(looping)).getState());
        looping.rewind();
        GameData.soundOn = false;
        looping.playerUpdate(null, "deviceAvailable", null);
        assertEquals(Player.PREFETCHED, ((Player) field.get(looping)).getState());
    }
}
