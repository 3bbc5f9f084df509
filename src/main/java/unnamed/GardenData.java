package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/** The garden's plants and the marker image of a plot that has just been sown. */
public final class GardenData {

    public Vector plants = new Vector();
    public Image cursorImage = DrawUtil.loadImage("/garden/cursor.png");

    /** A new plant of that seed type, added to the garden but not yet planted on a plot. */
    public Plant createPlant(int type) {
        Plant plant = new Plant(type);
        plants.addElement(plant);
        return plant;
    }
}
