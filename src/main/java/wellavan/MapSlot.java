package wellavan;

/**
 * An animated sprite: its sheet and image, the item it shows, the ticks spent on it and the loops
 * left (-1 loops for ever). item, tick and loops are package-private. sheet and image start as
 * null.
 */
public final class MapSlot {
    
    int item,tick,loops;
    
    public LevelData sheet;
    public BitmapHolder image;
}
