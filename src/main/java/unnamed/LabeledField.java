/*
 * Form item that draws an optional prompt followed by a boxed text field, with the prompt's width
 * deciding where the box starts. The constructor fixes the layout; paintNormal and paintFocused
 * draw the box with a single or double border, then call paintField for the prompt and the centred
 * text, clipped to the box.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabeledField extends FormItem {

    public LabeledField(String prompt, Font font, int totalWidth) {
        labelGap = 4;
        x = 0;
        label = prompt;
        width = totalWidth;
        this.font = font;
        if(prompt != null) {
            int promptWidth = font.stringWidth(prompt);
            // For totalWidth 200 and a prompt 40 wide, fieldWidth is 200 - 40 - 4 - 10 = 146 and
            // fieldX is 5 + 40 + 4 = 49.
            fieldWidth = totalWidth - promptWidth - labelGap - 10;
            labelPadding = 5;
            fieldX = labelPadding + promptWidth + labelGap;
        } else {
            // Without a prompt, labelPadding stays 0 and the box starts 5 pixels in.
            fieldWidth = totalWidth - 10;
            fieldX = 5;
        }
        height = font.getHeight() + 4;
    }

    public final void paintField(Graphics g) {
        if(font != null)
            g.setFont(font);
        if(label != null) {
            g.setColor(0);
            g.drawString(label, x + labelPadding, y + 3, 0);
        }
        DrawUtil.saveClip(g);
        // The clip keeps long text inside the box; the saveClip around it uses DrawUtil's single
        // shared slot.
        g.setClip(x + fieldX, y, fieldWidth, height);
        g.setColor(UiTheme.borderColors[0]);
        if(text != null) {
            int centerX = x + fieldX + (fieldWidth >> 1);
            // Anchor 17 is HCENTER | TOP, which centres the text on the box.
            g.drawString(text, centerX, y + 2, 17);
        }
        DrawUtil.restoreClip(g);
    }

    public final void paintNormal(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x + fieldX, y, fieldWidth, height);
        g.setColor(0xc8c8c8);
        g.drawRect(x + fieldX, y, fieldWidth - 1, height - 1);
        paintField(g);
    }

    public final void paintFocused(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x + fieldX, y, fieldWidth, height);
        g.setColor(4158986);
        g.drawRect(x + fieldX, y, fieldWidth - 1, height - 1);
        g.drawRect(x + fieldX + 1, y + 1, fieldWidth - 3, height - 3);
        paintField(g);
    }

    public final void handleKey(Graphics g, int keyEvent) {
    }

    public final void setFieldWidth(int newWidth) {
        fieldWidth = newWidth;
        // The width becomes the box's right edge, fieldX + fieldWidth, rather than the
        // constructor's totalWidth.
        width = fieldX + fieldWidth;
    }

    public String label;
    public int fieldWidth;
    public int fieldX;
    private byte labelGap;
    private int labelPadding;
}
