package wellavan;

/**
 * A sprite sheet: its tag, the regions parts are cut from, its animations (first and last item)
 * and its items. name defaults to an empty string. The arrays stay null until assigned.
 */
public final class LevelData {

    public String name = "";
    public int tileCount;
    public int animationCount;
    public SpriteRegion[] tiles;
    public ShortPair[] animations;
    public int itemCount;
    public Item[] items;
}
