package unnamed;

import javax.microedition.lcdui.Graphics;

/** A drop falling over the menu background; draw returns true once it has left the screen. */
public final class DropEffect {

    private int x = DrawUtil.random(0, 239);
    private int y = -DrawUtil.random(0, 320);
    private final int speed = DrawUtil.random(3, 8);

    public boolean draw(Graphics g) {
        y += speed;
        g.setColor(0xc8e6ff);
        g.drawLine(x, y, x - 1, y + speed);
        return y > 320;
    }
}
