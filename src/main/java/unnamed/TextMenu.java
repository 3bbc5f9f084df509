/*
 * List view of text lines built from wrapped text, with key-driven selection, scrolling and an
 * action callback. The factory methods wrap the text to a pixel width and add one entry per line.
 * Each call to update reads the key state and then moves the selection, scrolls by 4 pixels or
 * calls actionHandler with the selected index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextMenu extends ListView {

    public TextMenu() {
        autoScroll = true;
        reset();
        framed = false;
        focusable = false;
        items = new Vector();
        font = UiTheme.baseFont;
        focusable = false;
    }


    public static final TextMenu createMenuWithFont(String txt, int width, Font font) {
        TextMenu tm = new TextMenu();
        tm.font = font;
        // Each wrapped line becomes a label in the same font used for wrapping, so the lines are
        // drawn at the widths they were measured with.
        String text[] = DrawUtil.wrapText(txt, font, width);
        for(int i = 0; i < text.length; i++) {
            UiItem label = tm.addLabel(text[i]);
            label.font = font;
        }

        return tm;
    }

    public static final TextMenu createMenu(String txt, int width, int align) {
        TextMenu tm = new TextMenu();
        String text[] = DrawUtil.wrapText(txt, UiTheme.smallFont, width);
        for(int i = 0; i < text.length; i++)
            tm.addItem(text[i], 0);

        return tm;
    }

    public final void update() {
        int keyEventType = GameCanvas.pressedKey;
        // With autoScroll, which the constructor turns on, the held key chooses the case, so
        // holding a key repeats its action; the direction of a selection move still comes from
        // pressedKey.
        if(autoScroll)
            keyEventType = GameCanvas.heldKey;
        switch(keyEventType) {
        default:
            break;

        case 5:
        case 2:
            if(GameCanvas.pressedKey == 2)
                selectedIndex--;
            else
            if(GameCanvas.pressedKey == 5)
                selectedIndex++;
            updateSelection();
            break;

        case 6:
            if(scrollable)
                scrollY = ScrollMath.step(scrollMax, scrollY, 4, contentHeight, viewHeight);
            break;

        case 1:
            if(scrollable)
                scrollY = ScrollMath.step(scrollMin, scrollY, -4, contentHeight, viewHeight);
            break;

        case 8:
            if(actionHandler != null)
                actionHandler.handle(this, selectedIndex);
            break;
        }
    }

    private boolean autoScroll;
}
