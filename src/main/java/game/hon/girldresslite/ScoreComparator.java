/*
 * Orders ScoreEntry objects by score, highest first, for the sorts in HighScores.
 */
package game.hon.girldresslite;

public final class ScoreComparator implements java.util.Comparator {

    @Override
    public int compare(Object first, Object second) {
        // Example: first 50 and second 80 give 30, so the 50 entry sorts after the 80 entry.
        return (((ScoreEntry) second).score - ((ScoreEntry) first).score);
    }
}
