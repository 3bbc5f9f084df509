/*
 * Holds one plant's growth state and timers, all in milliseconds from System.currentTimeMillis.
 * grow is called by the garden on each running frame: it raises the thirsty and infested flags
 * from elapsed time and steps growthStage towards 3 while neither flag is set. water, clearBugs
 * and harvest reset the matching timestamps. Level 3 marks the plant ripe, and harvesting drops it
 * back to level 1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A plant of the garden. It grows one level every growTime seconds (twice as fast with
 * fertilizer) up to its max level while it has water and no bugs; it needs water after waterTime
 * seconds and catches bugs after bugTime seconds. row and col are doubled grid coordinates.
 */
public final class Plant {

    public int type;
    public int growthStage;
    public int row;
    public int col;
    public int quality;
    public boolean watered;
    public boolean thirsty;
    public boolean infested;
    public boolean ripe;
    public boolean withered;
    public boolean fertilized;
    public boolean guarded;
    public boolean stolen;
    public boolean mature;
    public boolean planted;
    public boolean grown;
    public boolean dead;
    public int x;
    public int y;
    public int growTime;
    public int waterTime;
    public int bugTime;
    public int yield;
    public long plantTime;
    public long lastWaterTime;
    public long lastBugTime;
    public long lastGrowTime;
    public long ripeTime;
    public long witherTime;
    private Image[] images;

    public Plant(int type) {
        // The timers come from the type: type 2 grows a level every 30 seconds, catches bugs after
        // 110, needs water after 60 and yields 40. Every clock starts at construction, not at
        // planting.
        this.type = type;
        growTime = 20 + type * 5;
        waterTime = 60;
        bugTime = 90 + type * 10;
        yield = 20 + type * 10;
        plantTime = lastWaterTime = lastBugTime = lastGrowTime = System.currentTimeMillis();
    }

    void grow(long now) {
        if (!planted || dead)
            return;
        // These flags are only switched on here; water and clearBugs switch them off.
        if (now - lastWaterTime > waterTime * 1000L)
            thirsty = true;
        if (now - lastBugTime > bugTime * 1000L)
            infested = true;
        // Fertilizer halves the period: for type 2 it drops from 30000 to 15000 ms.
        long period = growTime * (fertilized ? 500L : 1000L);
        // At most one level per call. lastGrowTime does not move while growth is blocked, so a
        // plant watered after its period has passed goes up a level on the next call.
        if (growthStage < getMaxLevel() && !thirsty && !infested && now - lastGrowTime >= period) {
            growthStage++;
            lastGrowTime = now;
            if (growthStage == getMaxLevel()) {
                ripe = mature = grown = true;
                ripeTime = now;
            }
        }
    }

    void water(long now) {
        thirsty = false;
        watered = true;
        lastWaterTime = now;
    }

    void clearBugs(long now) {
        infested = false;
        lastBugTime = now;
    }

    /** After the harvest the plant grows again from level 1. */
    void harvest(long now) {
        // Back to level 1, not 0, so an unfertilized type 0 plant is ripe again after two
        // 20-second periods.
        growthStage = 1;
        ripe = mature = grown = false;
        lastGrowTime = now;
    }

    public int getLevel() {
        return growthStage;
    }

    public int getMaxLevel() {
        return 3;
    }

    /** The growing and the full-grown image. */
    public Image[] getImages() {
        // Loaded on first use and kept. Index 0 is the sprout; index 1 is the type's own picture,
        // whose file numbers start at 1.
        if (images == null)
            images = new Image[] {DrawUtil.loadImage("/garden/sprout.png"), DrawUtil.loadImage("/library/vege-" + (type + 1) + ".png")};
        return images;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isGrown() {
        return grown;
    }

    public boolean isDead() {
        return dead;
    }

    public int getGrowTime() {
        return growTime;
    }

    public int getWaterTime() {
        return waterTime;
    }

    public int getBugTime() {
        return bugTime;
    }

    public int getYield() {
        return yield;
    }

    public long getLastWaterTime() {
        return lastWaterTime;
    }

    public long getLastBugTime() {
        return lastBugTime;
    }

    public long getLastGrowTime() {
        return lastGrowTime;
    }

    public long getRipeTime() {
        return ripeTime;
    }

    public long getWitherTime() {
        return witherTime;
    }
}
