package unnamed;

/** The roster of a plot: at most six units on the field. */
public final class PlotGarden {

    public int slotCount;
    public Slot[] slots = new Slot[6];

    /** Puts a unit on the field: its box takes its sprite's size and its strike timer restarts. */
    public void loadSlot(Slot slot) {
        slot.w = slot.sprite.getWidth();
        slot.h = slot.sprite.getHeight();
        slot.z = 0;
    }
}
