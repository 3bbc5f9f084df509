package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft key labels along the bottom and tab labels along the top. Arguments are indexes into one
 * label table, -1 for none; among the tab labels an even index is the selected tab.
 */
public final class SoftKeys {

    private static final String[] LABELS = {
        "", "", "确定", "确定", "返回", "", "", "种植", "", "购买", "", "",
        "种子", "种子", "动物", "动物", "武器", "武器", "道具", "道具", "跳过", "上传", "确定", "返回"
    };

    public final Image barImage = DrawUtil.loadImage("/menu/bar.png");

    public void draw(Graphics g, int left, int middle, int right) {
        g.setFont(Config.font);
        label(g, left, 4, 318, Graphics.LEFT | Graphics.BOTTOM);
        label(g, middle, 120, 318, Graphics.HCENTER | Graphics.BOTTOM);
        label(g, right, 236, 318, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /** Three tabs at the top: the shop (state 401) draws them lower than the library. */
    public void drawTabs(Graphics g, int first, int second, int third, int state) {
        int y = state == 401 ? 30 : 45;
        g.setFont(Config.font);
        label(g, first, 30, y, Graphics.HCENTER | Graphics.TOP);
        label(g, second, 120, y, Graphics.HCENTER | Graphics.TOP);
        label(g, third, 205, y, Graphics.HCENTER | Graphics.TOP);
    }

    private static void label(Graphics g, int index, int x, int y, int anchor) {
        if (index < 0)
            return;
        if (index >= 12 && index <= 19 && index % 2 == 0)
            g.setColor(0xff0000);
        else
            g.setColor(0xffffff);
        g.drawString(LABELS[index], x, y, anchor);
    }
}
