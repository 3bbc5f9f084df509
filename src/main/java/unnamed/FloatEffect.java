package unnamed;

import javax.microedition.lcdui.Graphics;

/** A bubble rising over the menu background; draw returns true once it has left the screen. */
public final class FloatEffect {

    private int x = DrawUtil.random(0, 239);
    private int y = 320 + DrawUtil.random(0, 160);
    private final int size = DrawUtil.random(3, 9);

    public boolean draw(Graphics g) {
        y -= 2;
        x += DrawUtil.random(-1, 1);
        g.setColor(0xffffff);
        g.drawArc(x, y, size, size, 0, 360);
        return y + size < 0;
    }
}
