package unnamed;

final class ScrollMath {

    /**
     * Moves position by delta without passing limit (the upper limit for a positive delta, the
     * lower one for a negative); content that fits the view does not scroll.
     */
    static int step(int limit, int position, int delta, int contentHeight, int viewHeight) {
        if (contentHeight <= viewHeight)
            return position;
        position += delta;
        if (delta > 0 ? position > limit : position < limit)
            position = limit;
        return position;
    }
}
