package wellavan;

/**
 * One part of an item: its offset from the item's origin, the region it shows and its alpha.
 */
public final class FramePart {
    public short dx;
    public short dy;
    public short spriteIndex;
    public short alphaFlag;
    public short alpha;

    public FramePart(short dx, short dy, short spriteIndex, short alphaFlag, short alpha) {
        this.dx = dx;
        this.dy = dy;
        this.spriteIndex = spriteIndex;
        this.alphaFlag = alphaFlag;
        this.alpha = alpha;
    }
}
