/*
 * Runs one stage of a plot. start sets how many animals come and seeds an empty roster with units.
 * Each update call spawns animals, lets active units strike, and moves animals down, costing food
 * when one reaches the bottom. Unit and player strikes share hit, which handles kills. Images come
 * from load and are drawn in three layers (back, front, top) until release drops them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The field of a plot: five lanes down which the animals come at the vegetables along the
 * bottom, the roster's units that hit animals near them, the stage score and the kill counter.
 */
public final class PlotField {

    static final int LANES = 5;
    static final int ROWS = 6;
    /**
     * The y at which an animal reaches the vegetables; the vegetable icons are drawn here too.
     */
    private static final int BOTTOM = 280;

    public Image pieceImage;
    public Counter counter = new Counter();
    public StageInfo info = new StageInfo();
    private final PlotGarden roster = new PlotGarden();
    private final Plot plot;
    /** Each animal: kind, lane, y, hit points. */
    private final Vector animals = new Vector();
    private Image animalIcons;
    private Image vegeIcons;
    private Image cursorImage;
    /**
     * Animals still to spawn; -1 never counts down, so spawning goes on until start is called
     * again.
     */
    private int toCome;
    /**
     * Counts update calls; start does not reset it, so the spawn gap keeps shrinking across
     * stages.
     */
    private int frame;

    PlotField(Plot plot) {
        this.plot = plot;
    }

    void load() {
        animalIcons = DrawUtil.loadImage("/menu/animalicon.png");
        vegeIcons = DrawUtil.loadImage("/menu/vegesicon.png");
        pieceImage = DrawUtil.loadImage("/garden/piece.png");
        cursorImage = DrawUtil.loadImage("/garden/arrow.png");
    }

    /** The stage being played here. */
    public PlotField getStage() {
        return this;
    }

    public PlotGarden getState() {
        return roster;
    }

    public Stats getStats() {
        return GameData.stats;
    }

    static int laneX(int lane) {
        // Each lane is 48 pixels wide and this is its centre: lane 0 gives 24, lane 4 gives 216.
        return 24 + lane * 48;
    }

    static int rowY(int row) {
        // Row 0 gives 60, row 5 gives 260, 40 pixels apart.
        return 60 + row * 40;
    }

    /** count animals will come (-1 without end); an empty roster gets units new units. */
    void start(int count, int units) {
        toCome = count;
        animals.removeAllElements();
        // slotCount is only set after this loop, so the test stays true for every pass; units must
        // not exceed the six slots.
        for (int i = 0; roster.slotCount == 0 && i < units; i++) {
            Slot slot = new Slot();
            slot.kind = 1 + i % 2;
            slot.frame = i % 2;
            // For example i = 5 lands in lane 0 one step up: x = 24 - 12 = 12, y = 280 - 40 - 20 =
            // 220.
            slot.x = laneX(i % LANES) - 12;
            slot.y = BOTTOM - 40 - i / LANES * 20;
            slot.active = true;
            slot.sprite = new SelectCursor("/actor", slot.frame == 0 ? "yongbing" : "langyantoushou");
            roster.slots[i] = slot;
            roster.loadSlot(slot);
        }
        // Ends as one past the highest filled slot, so empty slots below it still count.
        for (int i = 0; i < roster.slots.length; i++)
            if (roster.slots[i] != null)
                roster.slotCount = i + 1;
    }

    /** Every animal has come and none is left on the field. */
    boolean cleared() {
        return toCome == 0 && animals.isEmpty();
    }

    void update(int stage) {
        frame++;
        // Stage 2 at frame 0 gives 40 - 8 = 32 ticks between spawns; the gap drops by one every
        // 400 frames down to 12.
        int gap = Math.max(12, 40 - stage * 4 - frame / 400);
        if (toCome != 0 && frame % gap == 0) {
            int kind = DrawUtil.random(0, Math.min(15, 3 + stage * 2));
            // New animals enter at y 40; hit points rise with kind, kind 0 to 3 has 1 and kind 12
            // to 15 has 4.
            animals.addElement(new int[] {kind, DrawUtil.random(0, LANES - 1), 40, 1 + kind / 4});
            if (toCome > 0)
                toCome--;
        }
        for (int i = 0; i < roster.slots.length; i++) {
            Slot unit = roster.slots[i];
            // z is the strike timer: a unit acts on every twentieth call.
            if (unit != null && unit.active && ++unit.z >= 20) {
                unit.z = 0;
                for (int j = 0; j < animals.size(); j++) {
                    int[] animal = (int[]) animals.elementAt(j);
                    // Only the first animal within 48 pixels both ways of the unit's centre is
                    // hit; break also stops the loop after hit removes it.
                    if (Math.abs(laneX(animal[1]) - unit.x - unit.w / 2) < 48 && Math.abs(animal[2] - unit.y) < 48) {
                        hit(animal, 1);
                        break;
                    }
                }
            }
        }
        // Walking backwards keeps removeElementAt from skipping the next animal.
        for (int i = animals.size() - 1; i >= 0; i--) {
            int[] animal = (int[]) animals.elementAt(i);
            // Speed is 1 to 3 pixels a tick by kind.
            animal[2] += 1 + animal[0] % 3;
            if (animal[2] >= BOTTOM) {
                // Kind 5 costs 15 food; nothing here keeps food from going below zero.
                GameData.stats.food -= 10 + animal[0];
                animals.removeElementAt(i);
            }
        }
    }

    /** The player strikes the cell at lane, row. */
    void strike(int lane, int row, int damage) {
        for (int i = 0; i < animals.size(); i++) {
            int[] animal = (int[]) animals.elementAt(i);
            // Only the earliest-spawned animal in that lane within 20 pixels of the row's centre
            // is hit.
            if (animal[1] == lane && Math.abs(animal[2] - rowY(row)) <= 20) {
                hit(animal, damage);
                return;
            }
        }
    }

    /** A driven-off animal scores and leaves some of the food it carried. */
    private void hit(int[] animal, int damage) {
        animal[3] -= damage;
        if (animal[3] > 0)
            return;
        // An int array is matched by identity, so exactly this animal is removed.
        animals.removeElement(animal);
        // Kind 5 scores 10 * (1 + 1) = 20, added to both the stage score and the wallet.
        int points = 10 * (1 + animal[0] / 4);
        info.score += points;
        GameData.wallet.points += points;
        GameData.stats.food += 3;
        counter.setValue(counter.getValue() + 1);
    }

    public void drawBack(Graphics g) {
        g.setColor(0x6b8e23);
        g.fillRect(0, 0, 240, 320);
        // Tiles only the field between y 40 and BOTTOM, over the plain fill.
        if (pieceImage != null)
            for (int y = 40; y < BOTTOM; y += pieceImage.getHeight())
                for (int x = 0; x < 240; x += pieceImage.getWidth())
                    g.drawImage(pieceImage, x, y, 20);
        g.setColor(0x556b2f);
        for (int lane = 1; lane < LANES; lane++)
            g.drawLine(lane * 48, 40, lane * 48, BOTTOM);
    }

    public void drawFront(Graphics g) {
        // The vegetable strip is split into nine cells; each lane shows its own cell, centred on
        // the lane.
        for (int lane = 0; lane < LANES && vegeIcons != null; lane++)
            DrawUtil.drawRegion(g, vegeIcons, lane % 9 * (vegeIcons.getWidth() / 9), 0, vegeIcons.getWidth() / 9, vegeIcons.getHeight(), laneX(lane) - vegeIcons.getWidth() / 18, BOTTOM);
        for (int i = 0; i < roster.slots.length; i++)
            if (roster.slots[i] != null && roster.slots[i].sprite != null)
                roster.slots[i].sprite.drawFrame(g, 0, roster.slots[i].x, roster.slots[i].y);
        for (int i = 0; i < animals.size(); i++) {
            int[] animal = (int[]) animals.elementAt(i);
            if (animalIcons != null) {
                // The animal strip holds 16 cells, one per kind 0 to 15.
                int cell = animalIcons.getWidth() / 16;
                DrawUtil.drawRegion(g, animalIcons, animal[0] * cell, 0, cell, animalIcons.getHeight(), laneX(animal[1]) - cell / 2, animal[2] - animalIcons.getHeight() / 2);
            }
        }
    }

    /** The player's cursor and the score line. */
    public void drawTop(Graphics g) {
        g.setColor(0xffff00);
        // A 44 by 36 box centred on the cursor's cell.
        g.drawRect(laneX(plot.cursorX) - 22, rowY(plot.cursorY) - 18, 44, 36);
        if (cursorImage != null)
            g.drawImage(cursorImage, laneX(plot.cursorX), rowY(plot.cursorY) - 18, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0);
        g.fillRect(0, 0, 240, 20);
        g.setColor(0xffffff);
        g.setFont(Config.font);
        g.drawString("积分 " + info.score + "  粮食 " + GameData.stats.food + "  赶走 " + counter.getValue(), 4, 2, 20);
    }

    void release() {
        // The draw methods skip null images, so drawing after release only shows fills, lines and
        // text.
        animalIcons = vegeIcons = pieceImage = cursorImage = null;
        for (int i = 0; i < roster.slots.length; i++)
            if (roster.slots[i] != null && roster.slots[i].sprite != null)
                roster.slots[i].sprite.release();
    }
}
