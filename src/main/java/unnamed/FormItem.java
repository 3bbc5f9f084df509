/*
 * Holds a form element's position, size, font and text, with no behaviour.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/** A positioned form element. */
public class FormItem {

    public int x;
    public int y;
    public int width;
    public int height;
    public Font font;
    public String text;
}
