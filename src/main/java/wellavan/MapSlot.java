package wellavan;

/**
 * row, column and layer are package-private. level and sprite start as null.
 */
public final class MapSlot {
    
    int row,column,layer;
    
    public LevelData level;
    public BitmapHolder sprite;
}
