/*
 * Keeps a Vector of UiItems and their total height, and paints them with the selection
 * highlighted, offset by scrollY inside a clip of viewHeight pixels. Every add or reset runs
 * layout again, which sets the scroll bounds. updateSelection then wraps the index and moves
 * scrollY just far enough to show the selected row. Subclasses supply update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of UiItems in a view of viewHeight pixels that scrolls over its content.
 */
public abstract class ListView {

    public boolean framed;
    public boolean focusable;
    public Vector items;
    public Font font;
    public int selectedIndex;
    public boolean scrollable;
    public int scrollY;
    public int scrollMin;
    public int scrollMax;
    public int contentHeight;
    public int viewHeight = 200;
    public ActionHandler actionHandler;

    public abstract void update();

    public void reset() {
        items = new Vector();
        selectedIndex = 0;
        scrollY = 0;
        layout();
    }

    public UiItem addLabel(String text) {
        UiItem item = new UiItem(text, -1, font);
        items.addElement(item);
        layout();
        return item;
    }

    public void addItem(String text, int value) {
        items.addElement(new UiItem(text, value, font));
        layout();
    }

    /**
     * Each row is its own font's height plus two pixels of padding.
     */
    private int itemHeight(int index) {
        return ((UiItem) items.elementAt(index)).font.getHeight() + 2;
    }

    private void layout() {
        contentHeight = 0;
        for (int i = 0; i < items.size(); i++)
            contentHeight += itemHeight(i);
        scrollMin = 0;
        // Example: 12 rows of 18 pixels make 216, so with the 200-pixel view scrollMax is 16.
        // Content shorter than the view keeps scrollMax at 0 and scrollable false.
        scrollMax = Math.max(0, contentHeight - viewHeight);
        scrollable = contentHeight > viewHeight;
    }

    /** Wraps the selection over the items and scrolls it into view. */
    public void updateSelection() {
        if (items.size() == 0)
            return;
        // Moving past either end wraps: -1 goes to the last row, and size goes to row 0.
        if (selectedIndex < 0)
            selectedIndex = items.size() - 1;
        if (selectedIndex >= items.size())
            selectedIndex = 0;
        int top = 0;
        for (int i = 0; i < selectedIndex; i++)
            top += itemHeight(i);
        if (top < scrollY)
            scrollY = top;
        // With those rows, selecting row 11 gives top 198. Its bottom, 216, is below 200, so
        // scrollY becomes min(16, 216 - 200) = 16.
        if (top + itemHeight(selectedIndex) > scrollY + viewHeight)
            scrollY = Math.min(scrollMax, top + itemHeight(selectedIndex) - viewHeight);
    }

    /** Paints the visible items from x, y, the selected one highlighted, clipped to the view. */
    public void paint(Graphics g, int x, int y, int width) {
        DrawUtil.saveClip(g);
        g.clipRect(x, y, width, viewHeight);
        int itemY = y - scrollY;
        for (int i = 0; i < items.size(); i++) {
            UiItem item = (UiItem) items.elementAt(i);
            int height = itemHeight(i);
            if (i == selectedIndex) {
                g.setColor(UiTheme.gradientColors[2]);
                g.fillRect(x, itemY, width, height);
            }
            g.setFont(item.font);
            g.setColor(0);
            // Anchor 20 is TOP | LEFT.
            g.drawString(item.text, x + 2, itemY + 1, 20);
            itemY += height;
        }
        DrawUtil.restoreClip(g);
        // The frame is drawn after the clip is restored, so it is not cut off.
        if (framed) {
            g.setColor(UiTheme.borderColors[0]);
            g.drawRect(x, y, width - 1, viewHeight - 1);
        }
    }
}
