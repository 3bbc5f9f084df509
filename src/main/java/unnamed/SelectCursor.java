package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated sprite: the image <folder>/<name>.png and its frame file <folder>/<name>.fr, which
 * holds the clip's name, the frame count and each frame's x, y, width and height in the image.
 */
public final class SelectCursor {

    Image image;
    private int[] frames = new int[0];
    private int frameCount;
    private int frame;
    private int plays;
    private boolean playing;

    public SelectCursor(String folder, String name) {
        String base = folder == null ? name : folder.endsWith("/") ? folder + name : folder + "/" + name;
        try {
            InputStream in = getClass().getResourceAsStream(base + ".fr");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read())
                bytes.write(b);
            in.close();
            ByteReader reader = new ByteReader(this, bytes.toByteArray());
            reader.readUtf8String(); // the clip's name
            frameCount = reader.readUnsignedShort();
            frames = new int[frameCount * 4];
            for (int i = 0; i < frames.length; i++)
                frames[i] = reader.readUnsignedShort();
            image = DrawUtil.loadImage(base + ".png");
        } catch (Exception e) {
            System.out.println("sprite " + base + " failed: " + e);
        }
    }

    public int getWidth() {
        return frameCount == 0 ? 0 : frames[2];
    }

    public int getHeight() {
        return frameCount == 0 ? 0 : frames[3];
    }

    /** Draws frame f (taken modulo the frame count) with its top-left corner at x, y. */
    public void drawFrame(Graphics g, int f, int x, int y) {
        drawAt(g, f, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawAt(Graphics g, int f, int x, int y, int anchor) {
        if (image == null || frameCount == 0)
            return;
        int i = f % frameCount * 4;
        g.drawRegion(image, frames[i], frames[i + 1], frames[i + 2], frames[i + 3], 0, x, y, anchor);
    }

    public static void drawTransformed(Graphics g, Image img, int x, int y, int width, int height, int transform, int destX, int destY, int anchor) {
        g.drawRegion(img, x, y, width, height, transform, destX, destY, anchor);
    }

    public void setPlaying(boolean value) {
        playing = value;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Draws the current frame centred on x, y and, while playing, steps to the next. At the end
     * of the clip it starts again (from frame 1 when showFirstFrame is off) as long as fewer than
     * repeats replays have run; otherwise it stops on the last frame.
     */
    public void play(Graphics g, int repeats, boolean showFirstFrame, int x, int y) {
        drawAt(g, frame, x, y, Graphics.HCENTER | Graphics.VCENTER);
        if (!playing || image == null) {
            playing = false;
            return;
        }
        if (++frame >= frameCount) {
            if (plays < repeats) {
                plays++;
                frame = showFirstFrame || frameCount == 1 ? 0 : 1;
            } else {
                frame = frameCount - 1;
                playing = false;
            }
        }
    }

    /** Frees the image; the sprite draws nothing afterwards. */
    public void release() {
        image = null;
        playing = false;
    }
}
