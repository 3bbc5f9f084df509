/*
 * Static helpers for the 240 by 320 screen: loading resource images, converting strings to and
 * from two-byte little-endian chars, percent-encoding, random ids and numbers, wrapping text by
 * pixel width, and drawing panels, arrows, buttons, outlined or shadowed text, scrolling lines and
 * digit strips. drawTiledPanel and drawScrollingLines set their own clip and then reset it to the
 * full screen, so a caller's clip does not survive them. saveClip and restoreClip share one
 * four-int array, so they hold one clip at a time and cannot be nested.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

    /**
     * Returns null instead of throwing when the resource cannot be read; the stack trace is only
     * printed.
     */
    public static Image loadImage(String resourcePath) {
        Image img = null;
        try {
            img = Image.createImage(resourcePath);
        } catch(IOException ioexception) {
            ioexception.printStackTrace();
        }
        return img;
    }

    /**
     * Turns each pair of bytes, low byte first, into one char, the reverse of stringToBytes; for
     * example 0x41, 0x00 gives 'A'. The length must be even, because each step also reads buf[i +
     * 1].
     */
    public static String bytesToString(byte buf[]) {
        if(buf == null)
            return null;
        StringBuffer buf2 = new StringBuffer();
        for(int i = 0; i < buf.length; i += 2)
            buf2.append((char)((buf[i + 1] & 0xff) << 8 | buf[i] & 0xff));

        return buf2.toString();
    }

    /**
     * Writes every char as two bytes, low then high, so 'A' (0x41) becomes 0x41, 0x00 and the
     * result is twice the string's length.
     */
    public static byte[] stringToBytes(String str) {
        byte detail[] = null;
        ByteArrayOutputStream oos = new ByteArrayOutputStream();
        for(int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            int h = c >> 8 & 0xff;
            int l = c & 0xff;
            oos.write((byte)l);
            oos.write((byte)h);
        }

        try {
            detail = oos.toByteArray();
            oos.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return detail;
    }

    public static String randomId() {
        // The unsigned shift clears the sign bit, so the remainder is 0 to 9; the id is "j", then
        // the current milliseconds, then that one digit.
        int nRand = (new Random().nextInt() >>> 1) % 10;
        long tick = System.currentTimeMillis();
        return "j" + tick + nRand;
    }

    /**
     * Percent-encodes every UTF-8 byte, not only reserved ones, in lower-case hex; returns null if
     * the encoding fails.
     */
    public static String urlEncode(String value) {
        try {
            byte bytes[] = value.getBytes("UTF-8");
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < bytes.length; i++) {
                // toHexString widens a negative byte to eight digits, so -28 gives ffffffe4 and
                // only e4 is kept; a single digit such as a (10) is padded to 0a.
                String str = Integer.toHexString(bytes[i]);
                if(str.length() > 2)
                    str = str.substring(str.length() - 2, str.length());
                if(str.length() == 1)
                    str = "0" + str;
                buf.append("%").append(str);
            }

            return buf.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void drawTiledPanel(Graphics g, int xx, int yy, int ww, int hh) {
        // Tiles sit on a 16-pixel grid starting at the cell that holds xx. One extra column is
        // added for xx off the grid and one for ww off it: for xx 10 and ww 40, beginX is 0 and
        // endX goes 2, 3, 4, so tiles cover x 0 to 63.
        int beginX = xx / 16;
        int beginY = yy / 16;
        int endX = ww / 16 + beginX;
        int endY = hh / 16 + beginY;
        if(xx % 16 != 0)
            endX++;
        if(ww % 16 != 0)
            endX++;
        if(yy % 16 != 0)
            endY++;
        if(hh % 16 != 0)
            endY++;
        // The clip trims the whole tiles to the panel, x 10 to 49 in that example.
        g.setClip(xx, yy, ww, hh);
        g.setColor(8839413);
        for(int y = beginY; y < endY; y++) {
            for(int x = beginX; x < endX; x++)
                g.drawImage(dialogBack, x << 4, y << 4, 0);

        }

        g.setColor(9598528);
        g.fillRect(xx, yy, ww, 3);
        g.fillRect(xx, yy, 3, hh);
        // The right and bottom bars start 3 pixels in, skipping the corners the top and left bars
        // already cover.
        g.fillRect((xx + ww) - 3, yy + 3, 3, hh - 3);
        g.fillRect(xx + 3, (yy + hh) - 3, ww - 3, 3);
        // Resets to the full 240 by 320 screen, not to the caller's earlier clip.
        g.setClip(0, 0, 240, 320);
        return;
    }

    public static String[] wrapText(String str, Font font, int maxWidth) {
        // With '\0' as the break char, lines split by width alone unless the text contains that
        // char.
        return wrapTextOnChar(str, font, '\0', maxWidth);
    }

    /**
     * Grows a substring one char at a time from beginIndex. A line ends at char c, which is
     * dropped, or when the width reaches maxWidth, in which case the last char moves to the next
     * line. An empty string adds no line and returns null.
     */
    public static String[] wrapTextOnChar(String str, Font font, char c, int maxWidth) {
        Vector brokenLine = new Vector();
        String arrString[] = null;
        int endIndex = 1;
        int beginIndex = 0;
        while(endIndex <= str.length()) {
            if(str.charAt(endIndex - 1) == c && beginIndex <= endIndex - 1) {
                brokenLine.addElement(str.substring(beginIndex, endIndex - 1));
                beginIndex = endIndex;
                endIndex++;
                continue;
            }
            // With chars 10 pixels wide and maxWidth 35, "abcdef" grows to "abcd" (width 40),
            // backs off to emit "abc", then emits "def" at the end, giving two lines.
            int stringWidth = font.stringWidth(str.substring(beginIndex, endIndex));
            // A width equal to maxWidth already counts as too wide.
            if(stringWidth < maxWidth) {
                // The final piece is emitted only here, once the rest of the string fits.
                if(endIndex == str.length())
                    brokenLine.addElement(str.substring(beginIndex, endIndex));
                endIndex++;
                continue;
            }
            endIndex--;
            brokenLine.addElement(str.substring(beginIndex, endIndex));
            beginIndex = endIndex;
        }

        if(brokenLine.size() > 0) {
            arrString = new String[brokenLine.size()];
            for(int i = 0; i < arrString.length; i++)
                arrString[i] = (String)brokenLine.elementAt(i);

        }
        return arrString;
    }

    public static void drawArrowUp(Graphics g, int x, int b, int clipY) {
        g.setColor(16776960);
        // The outer triangle has its base at clipY, 2b wide, and its apex 2b below at x; a
        // triangle inset by one pixel is drawn over it in a second colour. For b 6, the base runs
        // from x - 6 to x + 6 and the apex is 12 pixels down.
        g.fillTriangle(x - b, clipY, x + b, clipY, x, clipY + (b << 1));
        g.setColor(12149567);
        g.fillTriangle((x - b) + 1, clipY + 1, (x + b) - 1, clipY + 1, x, (clipY + (b << 1)) - 1);
    }

    public static void drawArrowDown(Graphics g, int x, int b, int clipY) {
        g.setColor(16776960);
        // Drawn at fixed coordinates: the base runs from x 114 to 126 on row clipY, and the apex
        // is at x 120, 12 pixels above, with a one-pixel inset triangle over it.
        g.fillTriangle(114, clipY, 126, clipY, 120, clipY - 12);
        g.setColor(12149567);
        g.fillTriangle(115, clipY - 1, 125, clipY - 1, 120, (clipY - 12) + 1);
    }

    public static void drawButton(Graphics g, int x, int y, int w, int h, boolean isSelected) {
        if(isSelected)
            g.setColor(15842377);
        else
            g.setColor(0xffffff);
        g.fillRect(x, y, w, h);
        // The one-pixel shadow lines lie just outside the rectangle, on row y + h and column x +
        // w, so the button takes up w + 1 by h + 1 pixels.
        g.setColor(6645606);
        g.fillRect(x, y + h, w, 1);
        g.fillRect(x + w, y, 1, h);
    }

    public static void drawLabelButton(Graphics g, String label, int x, int y, int w, int h, boolean isSelected) {
        g.setColor(0xffffff);
        g.fillRect(x, y, w, h);
        g.setColor(6645606);
        g.fillRect(x, y + h, w, 1);
        g.fillRect(x + w, y, 1, h);
        g.setColor(0);
        // Centres the label by adding half the spare width, so w 60 with a label 40 wide shifts x
        // by 10; a label wider than w stays at x.
        int len = w - BitmapFont.stringWidth(label);
        if((len = len >> 1) > 0)
            x += len;
        BitmapFont.getInstance().drawString(g, label, x, y + 4);
        // Selection is shown by drawing the label again one pixel to the right, which thickens it.
        if(isSelected)
            BitmapFont.getInstance().drawString(g, label, x + 1, y + 4);
    }

    // Always drawn on a fixed baseline of 306.
    public static void drawOutlinedText(Graphics g, String text, int centerX, int baseline, int fontColor, int outlineColor, int font) {
        int x = centerX;
        // Four outline copies, each offset one pixel in a different direction, go down before the
        // text in fontColor is drawn on top.
        g.setColor(outlineColor);
        BitmapFont.getInstance().drawString(g, text, x - 1, 306);
        BitmapFont.getInstance().drawString(g, text, x, 307);
        BitmapFont.getInstance().drawString(g, text, x + 1, 306);
        BitmapFont.getInstance().drawString(g, text, x, 305);
        g.setColor(fontColor);
        BitmapFont.getInstance().drawString(g, text, x, 306);
    }

    public static final void drawShadowText(Graphics g, String str, int textColor, int shadowColor, int x, int y, int anchor, int flags) {
        g.setColor(shadowColor);
        // Anchor 17 is HCENTER | TOP: centred text gets its shadow 2 pixels right, any other
        // anchor 1 pixel, and both are 1 pixel down.
        if(anchor == 17)
            g.drawString(str, x + 2, y + 1, anchor);
        else
            g.drawString(str, x + 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(str, x, y, anchor);
    }

    public static void drawScrollingLines(Graphics g, String element[], int arg[], ScrollState scroll) {
        // arg holds the clip rectangle as x, y, width and height; lines are 16 pixels apart.
        g.setClip(arg[0], arg[1], arg[2], arg[3]);
        g.setColor(0);
        if(scroll == null) {
            for(int i = 0; i < element.length; i++)
                g.drawString(element[i], arg[0], arg[1] + i * 16, 0);

        } else {
            // The delay counts calls: after each reset the offset stays put for 11 calls, then
            // moves by step on every call until it passes maxOffset.
            int y = arg[1];
            // Advance the scroll offset once the delay has passed, wrapping back at the end.
            if(scroll.delay > 10) {
                scroll.offset += scroll.step;
                if(scroll.offset > scroll.maxOffset) {
                    scroll.offset = scroll.startOffset;
                    scroll.delay = 0;
                }
            } else {
                scroll.delay++;
            }
            y -= scroll.offset;
            for(int i = 0; i < element.length; i++)
                if(i == element.length - 1) {
                    // The last element is drawn in 0xff0000 with anchor 24 (RIGHT | TOP), ending
                    // 10 pixels inside the right edge; the others start at the left edge.
                    g.setColor(0xff0000);
                    g.drawString(element[i], arg[0] + arg[2] - 10, y + i * 16, 24);
                } else {
                    g.setColor(0);
                    g.drawString(element[i], arg[0], y + i * 16, 0);
                }

        }
        g.setClip(0, 0, 240, 320);
    }

    /** Copies the w by h region at sx, sy of img to x, y. */
    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y) {
        // Transform 0 is TRANS_NONE and anchor 20 is TOP | LEFT; null images and empty sizes are
        // skipped.
        if(img != null && w > 0 && h > 0)
            g.drawRegion(img, sx, sy, w, h, 0, x, y, 20);
    }

    /**
     * Draws the digits of text from a strip of ten equal cells, 0 to 9; other characters are
     * skipped.
     */
    public static void drawNumber(Graphics g, Image digits, String text, int x, int y) {
        // Each cell is a tenth of the strip's width. A non-digit still takes up its cell, so with
        // cells 10 wide, "3a7" puts 3 at x and 7 at x + 20.
        int cell = digits.getWidth() / 10;
        for(int i = 0; i < text.length(); i++) {
            int digit = text.charAt(i) - '0';
            if(digit >= 0 && digit <= 9)
                drawRegion(g, digits, digit * cell, 0, cell, digits.getHeight(), x + i * cell, y);
        }
    }

    /** drawNumber placed by the anchor's horizontal part, or ending at x when rightAligned. */
    public static void drawNumberAligned(Graphics g, Image digits, String text, int x, int y, boolean rightAligned, int anchor) {
        // Width counts every char, digit or not. For "123" with cells 8 wide the width is 24, so
        // right alignment starts at x - 24 and centring at x - 12.
        int width = text.length() * (digits.getWidth() / 10);
        if(rightAligned || (anchor & Graphics.RIGHT) != 0)
            x -= width;
        else if((anchor & Graphics.HCENTER) != 0)
            x -= width >> 1;
        drawNumber(g, digits, text, x, y);
    }

    public static void log(String tag, String message) {
        System.out.println(tag + ": " + message);
    }

    /** A random number from min to max, both included. */
    public static int random(int min, int max) {
        // The unsigned shift keeps the value non-negative before the remainder; random(3, 5) takes
        // a remainder mod 3 and gives 3, 4 or 5.
        return min + (rng.nextInt() >>> 1) % (max - min + 1);
    }

    /** wrapText with the game's font. */
    public static String[] wrapText(String str, int maxWidth) {
        return wrapText(str, Config.font, maxWidth);
    }

    /** Draws text centred on the 240-pixel width with its top at y, in the current colour. */
    public static void drawCentered(Graphics g, String text, int y) {
        g.setFont(Config.font);
        g.drawString(text, 120, y, Graphics.HCENTER | Graphics.TOP);
    }

    /** Text in fontColor over a one-pixel outline of outlineColor, in the system font of that size. */
    public static void drawOutlined(Graphics g, String text, int x, int y, int fontColor, int outlineColor, int anchor, int size) {
        // Font.getFont(0, 0, size) is the system face in plain style.
        g.setFont(Font.getFont(0, 0, size));
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fontColor);
        g.drawString(text, x, y, anchor);
    }

    /** Keeps the current clip for restoreClip. */
    public static void saveClip(Graphics g) {
        // One shared slot: a second saveClip before restoreClip overwrites the first.
        savedClip[0] = g.getClipX();
        savedClip[1] = g.getClipY();
        savedClip[2] = g.getClipWidth();
        savedClip[3] = g.getClipHeight();
    }

    public static void restoreClip(Graphics g) {
        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    private static final Random rng = new Random();
    private static final int savedClip[] = new int[4];

    /**
     * Loaded once when the class is initialised; drawTiledPanel places it on the 16-pixel grid.
     */
    private static Image dialogBack = loadImage("/item/dialogBack.png");
}
