/*
 * Serializable holder for an int array, kept as given; HighScores builds two of them.
 */
package game.hon.girldresslite;

import java.io.Serializable;

public final class FlagSet implements Serializable {

    int[] flags;

    public FlagSet(int[] flags) {
        this.flags = flags;
    }
}
