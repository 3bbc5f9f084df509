/*
 * Draws the garden each frame and, while state is 41, also moves it on. paint lays brown plots at
 * the even points of PlayerState.grid, then draws each planted plant at its cell, calling grow
 * with the frame's time first. Last it steps and draws the pet, if there is one. init must run
 * before paint, because paint reads the garden and the pet holder that init creates. release sets
 * the state to 0, which stops growth and pet walking on later frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The garden world behind PlayerState: its 6 by 5 plots on PlayerState.grid, the plants growing
 * on them while the world runs (state 41), and the pet.
 */
public final class GardenWorld {

    private final GameData game;
    private int state;
    private GardenData garden;
    private ToolData petHolder;

    GardenWorld(GameData game) {
        this.game = game;
    }

    public void setState(int newState) {
        state = newState;
    }

    public void init() {
        garden = new GardenData();
        petHolder = new ToolData();
    }

    public GardenData getGarden() {
        return garden;
    }

    public ToolData getPetHolder() {
        return petHolder;
    }

    /** The seeds the shop sells. */
    public ShopItem[] getSeeds() {
        return game.items.getVegetables();
    }

    /** Stops the world and drops its images. */
    public void release() {
        state = 0;
        garden.cursorImage = null;
    }

    public void paint(Graphics g) {
        // One timestamp for the whole frame, so every plant grows against the same clock.
        long now = System.currentTimeMillis();
        g.setColor(0x8fbc5a);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0x8b6b3d);
        // Rows 0 to 10 and columns 0 to 8 in steps of two give the 6 by 5 plots, each a 34-pixel
        // square centred on its cell.
        for (int row = 0; row < 12; row += 2)
            for (int col = 0; col < 10; col += 2)
                g.fillRect(PlayerState.grid[row][col].x - 17, PlayerState.grid[row][col].y - 17, 34, 34);
        for (int i = 0; i < garden.plants.size(); i++) {
            Plant plant = (Plant) garden.plants.elementAt(i);
            if (!plant.planted)
                continue;
            if (state == 41)
                plant.grow(now);
            plant.x = PlayerState.grid[plant.row][plant.col].x;
            plant.setY(PlayerState.grid[plant.row][plant.col].getY());
            // Level 0 shows the sown marker; otherwise the max level uses image 1 and lower levels
            // image 0, both drawn 7 pixels higher.
            if (plant.getLevel() == 0)
                g.drawImage(garden.cursorImage, plant.x, plant.y, Graphics.HCENTER | Graphics.VCENTER);
            else
                g.drawImage(plant.getImages()[plant.getLevel() == plant.getMaxLevel() ? 1 : 0], plant.x, plant.y - 7, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (petHolder.pet != null) {
            if (state == 41)
                petHolder.pet.walk();
            petHolder.pet.draw(g);
        }
    }
}
