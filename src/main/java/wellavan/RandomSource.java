/*
 * Its only code builds a Random when the class loads and keeps no reference to it.
 */
package wellavan;

import java.util.Random;

public final class RandomSource {

    static {
        new Random();
    }
}
