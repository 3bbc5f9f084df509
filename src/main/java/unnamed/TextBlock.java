package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to a width and shown in a box of the given height: drawn whole, or typed out a
 * little more on every draw until it is finished.
 */
public final class TextBlock {

    public boolean finished;
    private final String[] lines;
    private final int visibleLines;
    private int typed;
    private int length;

    public TextBlock(String text, int width, int height) {
        String[] wrapped = DrawUtil.wrapText(text, width);
        lines = wrapped == null ? new String[0] : wrapped;
        for (int i = 0; i < lines.length; i++)
            length += lines[i].length();
        visibleLines = Math.max(1, height / lineHeight());
    }

    private static int lineHeight() {
        return Config.font.getHeight() + 2;
    }

    /** Draws the whole text. */
    public void draw(Graphics g, int x, int y, int color) {
        g.setFont(Config.font);
        g.setColor(color);
        for (int i = 0; i < lines.length && i < visibleLines; i++)
            g.drawString(lines[i], x, y + i * lineHeight(), 20);
    }

    /**
     * Types two more characters, drawn in colour over a one-pixel shadow of shadowColor; the box
     * scrolls to keep the line being typed in view. Sets finished once all is shown.
     */
    public void draw(Graphics g, int x, int y, int color, int shadowColor) {
        if (!finished) {
            typed += 2;
            if (typed >= length)
                finished = true;
        }
        int left = finished ? length : typed;
        int last = 0;
        while (last < lines.length - 1 && left > lines[last].length()) {
            left -= lines[last].length();
            last++;
        }
        int first = Math.max(0, last - visibleLines + 1);
        g.setFont(Config.font);
        for (int i = first; i <= last && i < lines.length; i++) {
            String text = i < last ? lines[i] : lines[i].substring(0, Math.min(left, lines[i].length()));
            int lineY = y + (i - first) * lineHeight();
            g.setColor(shadowColor);
            g.drawString(text, x + 1, lineY + 1, 20);
            g.setColor(color);
            g.drawString(text, x, lineY, 20);
        }
    }
}
