package wellavan;

/**
 * One item of a sprite sheet: its origin, the ticks it shows for and the parts it draws. frames
 * has room for the 20 records of a "JSR3" sheet; other sheets fill 8.
 */
public final class Item {
    public short originX;
    public short originY;
    public short frameTicks;
    public short partCount;
    public FramePart[] frames = new FramePart[20];
    public Object resource;

    public Item(short originX, short originY, short frameTicks, short partCount) {
        this.originX = originX;
        this.originY = originY;
        this.frameTicks = frameTicks;
        this.partCount = partCount;
    }
}
