package unnamed;

import javax.microedition.lcdui.Font;

/** One line of a ListView; a value below 0 marks a label that cannot be selected. */
public class UiItem {

    public Font font;
    public String text;
    public int value;

    public UiItem(String text, int value, Font font) {
        this.text = text;
        this.value = value;
        this.font = font;
    }
}
