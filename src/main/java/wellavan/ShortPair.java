/*
 * Holds two short values, first and second, exactly as passed to the constructor.
 */
package wellavan;

public final class ShortPair {

    short first;
    short second;

    public ShortPair(short a, short b) {
        this.first = a;
        this.second = b;
    }
}
