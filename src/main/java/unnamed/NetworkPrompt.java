package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The network question drawn over the current screen. While it is up it takes the keys: -6 or -5
 * answers action 1 (yes), -7 action 2 (no), and the prompt closes.
 */
public final class NetworkPrompt {

    static boolean visible;
    private static String[] lines;
    private static int highlight;
    private static MenuCallback callback;

    /** Shows the lines, the one at highlight in red. */
    public static void show(String[] text, int highlightLine, MenuCallback answer) {
        lines = text;
        highlight = highlightLine;
        callback = answer;
        visible = true;
    }

    static void paint(Graphics g) {
        int lineHeight = Config.font.getHeight() + 4;
        int top = 160 - lines.length * lineHeight / 2 - 10;
        g.setFont(Config.font);
        g.setColor(0xfff4c8);
        g.fillRoundRect(30, top, 180, lines.length * lineHeight + 20, 12, 12);
        for (int i = 0; i < lines.length; i++) {
            g.setColor(i == highlight ? 0xff0000 : 0);
            g.drawString(lines[i], 120, top + 10 + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(0xffffff);
        g.drawString("是", 4, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("否", 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    static void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -5) {
            visible = false;
            callback.onMenuAction(1);
        } else if (keyCode == -7) {
            visible = false;
            callback.onMenuAction(2);
        }
    }
}
