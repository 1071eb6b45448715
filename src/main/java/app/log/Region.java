package app.log;

public final class Region {

    public final static Region EMPTY = new Region(0, 0);

    /*
     * Meta class representing a log region stored locally.
     *
     * Each region has a region position for its position in the file,
     * and an entry length.
     */

    /**
     * Absolute region position within the {@link LogQueueFile}.
     */
    public final int position;

    /**
     * Number of data bytes. The data itself starts 4 bytes after position.
     */
    public final int length;

    public Region(int position, int length) {
        this.position = position;
        this.length = length;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName()
                + "[position = " + position
                + ", length = " + length
                + "]";
    }
}
