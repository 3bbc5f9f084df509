/*
 * Reads the saved records once, when built, and shows them until handleKey sees -7. tick advances
 * a frame counter, and paint uses it to shift the rows down one pixel on odd frames.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stored records table drawn over the menu; -7 returns.
 */
public final class OverlayScreen {

    public static boolean active;
    public static int page;
    private String[] rows = new String[0];
    private int frame;

    public OverlayScreen(ScreenManager manager) {
        active = true;
        if (RecordStore.exists("gardenWar_record")) {
            try {
                // Record 1 holds a row count, capped here at 10, followed by a UTF name and an int
                // score for each row; each row is shown as "1. name  120".
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.read("gardenWar_record", 1)));
                rows = new String[Math.min(in.readInt(), 10)];
                for (int i = 0; i < rows.length; i++)
                    rows[i] = (i + 1) + ". " + in.readUTF() + "  " + in.readInt();
            } catch (Exception e) {
                // If the read fails before the count, rows stays empty and the empty-record text
                // is shown.
                e.printStackTrace();
            }
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        if (rows.length == 0)
            g.drawString("您的游戏记录为空。", 120, 150, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < rows.length; i++)
            g.drawString(rows[i], 40, 40 + i * 22 + (frame % 2), 20);
        g.drawString("返回", 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public void tick() {
        frame++;
    }

    /** Returns true when the overlay is done. */
    public boolean handleKey(int keyCode) {
        return keyCode == -7;
    }

    public void dispose() {
        rows = null;
    }
}
