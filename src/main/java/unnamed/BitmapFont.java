package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from the letter strip /menu/abc.png: 36 equal cells, A to Z then 0 to 9. Lower case
 * is drawn as upper case; any other character leaves a blank cell.
 */
public final class BitmapFont {

    private static BitmapFont instance;
    private final Image sheet = DrawUtil.loadImage("/menu/abc.png");
    private final int cell = sheet.getWidth() / 36;

    public static BitmapFont getInstance() {
        if (instance == null)
            instance = new BitmapFont();
        return instance;
    }

    public static int stringWidth(String text) {
        return text.length() * getInstance().cell;
    }

    public void drawString(Graphics g, String text, int x, int y) {
        String upper = text.toUpperCase();
        for (int i = 0; i < upper.length(); i++) {
            char c = upper.charAt(i);
            int index = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '0' && c <= '9' ? c - 22 : -1;
            if (index >= 0)
                DrawUtil.drawRegion(g, sheet, index * cell, 0, cell, sheet.getHeight(), x + i * cell, y);
        }
    }
}
