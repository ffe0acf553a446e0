package wellavan;

/**
 * name defaults to an empty string. The arrays stay null until assigned.
 */
public final class LevelData {

    public String name = "";
    public int width;
    public int height;
    public SpriteRegion[] tiles;
    public ShortPair[] npcs;
    public int itemCount;
    public Item[] items;
}
