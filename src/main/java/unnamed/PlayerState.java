/*
 * Runs the garden screen. paint lets the GardenWorld draw the plots, plants and pet, then finds
 * the plant under the cursor and draws the status icons, the cursor, the current tool's icon and
 * the money. It draws the soft-key labels only when the dialog host has a scene. keyPressed moves
 * the cursor with wrap-around and switches tools, and fire calls useTool on the plant that paint
 * found, so the tool acts on the plant from the last painted frame. grid is static and shared with
 * GardenWorld, which reads the same cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player in the garden (war scene mode 10): a cursor over the 6 by 5 plots and the tool it
 * uses on the plant there (mode: 0 look, 1 water, 2 de-bug, 3 harvest, 4 remove, 5 fertilize).
 * Keys: directions move, '1' '3' '7' '9' pick water, de-bug, harvest and remove, fire uses the
 * tool, -6 opens the shop (GardenScreen state 401) and -7 asks to leave (dialog 6).
 */
public final class PlayerState extends GameScene {

    /**
     * Indexed [row * 2][col * 2]; only even indices are plots, and the cursor's cell is
     * grid[cursorY << 1][cursorX << 1].
     */
    public static GroundCell[][] grid;
    public GardenWorld world;
    public boolean introShown;
    public boolean gardenUnlocked;
    public boolean storyPlanted;
    public boolean storyMode;
    /**
     * Used only by pointerPressed, where each plot spans twice these sizes, measured from gridLeft
     * and gridTop.
     */
    public int cellWidth = 20;
    public int cellHeight = 20;
    public int gridLeft = 40;
    public int gridTop = 60;
    public Plant selectedPlant;
    public boolean paused;
    public int previousMode;
    public int mode;
    public boolean boosted;
    public int phase;
    public GardenData garden;
    public ShopItem[] seeds;
    public int randomOffset;
    public Image bgImage;
    public Image cutImage;
    public Image wormImage;
    public Image collectImage;
    public Image waterImage;
    public Image removeImage;
    public Image arrowImage;
    public Object cache;
    public boolean showMessages;
    public boolean showMenu;
    public boolean pendingPlant;
    public String[] messages = {"3|少爷，这就是老爷留下的[菜园]。", "3|按左软键去商店买一颗[大白菜]种子，种在地里吧！"};
    private int cursorX;
    private int cursorY;

    public PlayerState(GameData game) {
        super(game);
        world = new GardenWorld(game);
    }

    public GardenWorld getWorld() {
        return world;
    }

    /**
     * On the first visit the intro messages run first (war scene state 16); after them the
     * garden is in story mode until the first seed is planted. The key labels show while the
     * garden has the keys, not under the shop.
     */
    public void paint(Graphics g) {
        if (!introShown) {
            // The flags are set here, so the intro runs on the first visit only.
            introShown = gardenUnlocked = true;
            showMessages = true;
            game.getGardenWarScene().setState(16);
        }
        if (pendingPlant) {
            // A pending plant turns into story mode on the next frame, and only once.
            pendingPlant = false;
            storyMode = true;
        }
        world.paint(g);
        // Recomputed every frame. If more than one planted plant matches the cursor's plot, the
        // last one in the list is chosen.
        selectedPlant = null;
        for (int i = 0; i < world.getGarden().plants.size(); i++) {
            Plant plant = (Plant) world.getGarden().plants.elementAt(i);
            if (!plant.planted)
                continue;
            if (plant.row == cursorY << 1 && plant.col == cursorX << 1)
                selectedPlant = plant;
            // Bugs take priority over thirst, and thirst over ripeness; only one icon is shown.
            Image status = plant.infested ? wormImage : plant.thirsty ? waterImage : plant.ripe ? collectImage : null;
            if (status != null)
                g.drawImage(status, plant.x + 8, plant.y - 16, Graphics.LEFT | Graphics.BOTTOM);
        }
        GroundCell cell = grid[cursorY << 1][cursorX << 1];
        g.setColor(0xffff00);
        g.drawRect(cell.x - 18, cell.y - 18, 36, 36);
        if (arrowImage != null)
            g.drawImage(arrowImage, cell.x, cell.y - 18, Graphics.HCENTER | Graphics.BOTTOM);
        // Indexed by mode, so mode must stay between 0 and 5.
        Image[] tools = {cutImage, waterImage, wormImage, collectImage, removeImage, bgImage};
        if (tools[mode] != null)
            g.drawImage(tools[mode], 4, 22, 20);
        g.setColor(0);
        g.setFont(Config.font);
        g.drawString("金币 " + GameData.wallet.money, 236, 4, Graphics.RIGHT | Graphics.TOP);
        // When no scene holds the keys, the soft-key labels are left out.
        if (dialogHost.scene == null)
            return;
        g.setColor(0xffffff);
        g.drawString("商店", 4, 318, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("离开", 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                // Adding the size minus one wraps: from row 0, up gives (0 + 5) % 6 = 5.
                cursorY = (cursorY + 5) % 6;
                break;
            case -2:
            case 56:
                cursorY = (cursorY + 1) % 6;
                break;
            case -3:
            case 52:
                cursorX = (cursorX + 4) % 5;
                break;
            case -4:
            case 54:
                cursorX = (cursorX + 1) % 5;
                break;
            // Number keys arrive as their character codes: 49 to 57 are '1' to '9'.
            case 49:
                mode = 1;
                break;
            case 51:
                mode = 2;
                break;
            case 55:
                mode = 3;
                break;
            case 57:
                mode = 4;
                break;
            case -6:
                dialogHost.register(dialogHost.scene, false);
                game.getScreenManager().current.setState(401);
                break;
            case -7:
                dialogManager.show(6, "保存菜园并返回主菜单？");
                break;
            case -5:
            case 53:
                useTool();
                break;
        }
    }

    /** Uses the current tool on the plant under the cursor. */
    private void useTool() {
        Plant plant = selectedPlant;
        long now = System.currentTimeMillis();
        // Nothing happens on an empty plot.
        if (plant == null)
            return;
        switch (mode) {
            case 1:
                if (GameData.hasWateringPot)
                    plant.water(now);
                else
                    dialogManager.show(2, "先到商店买一把青瓷壶才能浇水。");
                break;
            case 2:
                if (GameData.hasBugSweeper)
                    plant.clearBugs(now);
                else
                    dialogManager.show(2, "先到商店买一把清风扫才能除虫。");
                break;
            case 3:
                if (plant.ripe) {
                    // Only a ripe plant pays its yield, and then it restarts at level 1.
                    GameData.wallet.money += plant.getYield();
                    plant.harvest(now);
                }
                break;
            case 4:
                // This only shows confirmation dialog 8; the plant itself is not touched here.
                dialogManager.show(8, "确定要铲除这棵作物吗？");
                break;
            case 5:
                // Fertilizer is used once: it marks this plant, clears boosted and restores the
                // previous tool.
                plant.fertilized = true;
                boosted = false;
                mode = previousMode;
                break;
        }
    }

    /** A touch moves the cursor to the plot under it. */
    public void pointerPressed(int x, int y) {
        // With the defaults, x = 100 gives (100 - 40 + 20) / 40 = 2, the third column. Results are
        // clamped to columns 0 to 4 and rows 0 to 5.
        cursorX = Math.max(0, Math.min(4, (x - gridLeft + cellWidth) / (cellWidth << 1)));
        cursorY = Math.max(0, Math.min(5, (y - gridTop + cellHeight) / (cellHeight << 1)));
    }
}
