/*
 * Loads three cloud images, records each one's width and height, and starts all three at x 240,
 * the right edge of the 240-pixel screen that DrawUtil's clips use.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CloudLayer {

    public CloudLayer() {
        // loadImage returns null when a resource cannot be read, so each image must exist or the
        // getWidth call that follows fails.
        cloud1 = DrawUtil.loadImage("/cloud/c1.png");
        cloud1X = 240;
        cloud1Width = cloud1.getWidth();
        cloud1Height = cloud1.getHeight();
        cloud2 = DrawUtil.loadImage("/cloud/c2.png");
        cloud2X = 240;
        cloud2Width = cloud2.getWidth();
        cloud2Height = cloud2.getHeight();
        cloud3 = DrawUtil.loadImage("/cloud/c3.png");
        cloud3X = 240;
        cloud3Width = cloud3.getWidth();
        cloud3Height = cloud3.getHeight();
    }

    private Image cloud1;
    private int cloud1X;
    private int cloud1Width;
    private int cloud1Height;
    private Image cloud2;
    private int cloud2X;
    private int cloud2Width;
    private int cloud2Height;
    private Image cloud3;
    private int cloud3X;
    private int cloud3Width;
    private int cloud3Height;
}
