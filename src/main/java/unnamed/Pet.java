package unnamed;

import javax.microedition.lcdui.Graphics;

/** A pet walking the garden from one random spot to the next. */
public final class Pet {

    public int type;
    public int x = 120;
    public int y = 160;
    public int targetX = 120;
    public int targetY = 160;

    public Pet(int type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    /** Takes a step of up to two pixels towards the target, choosing a new one on arrival. */
    void walk() {
        if (x == targetX && y == targetY) {
            targetX = DrawUtil.random(30, 210);
            targetY = DrawUtil.random(60, 270);
        }
        x += Math.max(-2, Math.min(2, targetX - x));
        y += Math.max(-2, Math.min(2, targetY - y));
    }

    void draw(Graphics g) {
        g.setColor(type == 0 ? 0x8b5a2b : 0xf0a030);
        g.fillArc(x - 6, y - 4, 12, 8, 0, 360);
        g.fillArc(x + (targetX < x ? -9 : 3), y - 8, 6, 6, 0, 360);
    }
}
