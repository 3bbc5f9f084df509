package unnamed;

import javax.microedition.lcdui.Graphics;

/** A spark of the end screens; update draws it and returns true once it has burnt out. */
public final class Particle {

    private int x = DrawUtil.random(20, 220);
    private int y = DrawUtil.random(40, 280);
    private int life = DrawUtil.random(8, 24);

    public boolean update(Graphics g) {
        y--;
        g.setColor(0xffff00);
        g.fillRect(x, y, 2, 2);
        return --life <= 0;
    }
}
