/*
 * Wraps a single LevelData reference, left null until something assigns it.
 */
package wellavan;

public final class MapHolder {

    public LevelData data;
}
