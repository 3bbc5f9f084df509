/*
 * Plain mutable fields with no logic; step starts at 1, the others at 0.
 */
package unnamed;

/** Scroll position of DrawUtil.drawScrollingLines. */
public final class ScrollState {

    public int delay;
    public int offset;
    public int step = 1;
    public int maxOffset;
    public int startOffset;
}
