package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The message box shared by every screen. While it is visible the keys go to the current
 * screen's onDialogResult with its id; ids 2 and 21 only offer OK.
 */
public final class Dialog {

    public boolean visible;
    /** Set by the screen that answers the war scene's reward question (id 1). */
    public boolean accepted;
    int id;
    private String[] lines;

    public void show(int dialogId, String text) {
        if (visible && id == dialogId)
            return;
        id = dialogId;
        lines = DrawUtil.wrapText(text, 180);
        visible = true;
    }

    public void close() {
        visible = false;
    }

    /** Draws the box with the Graphics of the frame being painted. */
    public void render() {
        Graphics g = GameCanvas.graphics;
        int lineHeight = Config.font.getHeight() + 2;
        int height = lines.length * lineHeight + 40;
        int top = 160 - height / 2;
        g.setFont(Config.font);
        g.setColor(0xfff4c8);
        g.fillRoundRect(20, top, 200, height, 12, 12);
        g.setColor(0x4f8a4a);
        g.drawRoundRect(20, top, 200, height, 12, 12);
        g.setColor(0);
        for (int i = 0; i < lines.length; i++)
            g.drawString(lines[i], 30, top + 10 + i * lineHeight, 20);
        g.drawString("确定", 28, top + height - 6, 36);
        if (id != 2 && id != 21)
            g.drawString("取消", 212, top + height - 6, 40);
    }
}
