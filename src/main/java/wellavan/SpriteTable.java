/*
 * Holds up to 100 MapHolder entries. clear detaches each present entry's tiles, animations, item
 * resources, items and data, then empties its slot.
 */
package wellavan;

public final class SpriteTable {

    public MapHolder[] sprites;
    final EmptyHolder engine;

    public SpriteTable(EmptyHolder e) {
        this.engine = e;
        sprites = new MapHolder[100];
    }

    public void clear() {
        for (int i = 0; i < 100; i++) {
            if (sprites[i] != null) {
                MapHolder e=sprites[i];
                e.data.tiles=null;
                e.data.animations=null;
                // Assumes data is not null and items holds at least itemCount entries.
                for(int j=0;j<e.data.itemCount;j++){
                    e.data.items[j].resource=null;
                }

                e.data.items=null;

                e.data=null;
                sprites[i] = null;
            }
        }
    }
}
