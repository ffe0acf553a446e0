/*
 * Holds one serializable score row, with score, ratio, name and date stored as given.
 */
package game.hon.girldresslite;

import java.io.Serializable;

public final class ScoreEntry implements Serializable {

    int score;
    String date;
    String name;
    float ratio;

    /**
     * Argument order is score, ratio, name, date; HighScores sometimes passes a date or file name
     * as the name.
     */
    public ScoreEntry(int score, float ratio, String name, String date) {
        this.score = score;
        this.name = name;
        this.date = date;
        this.ratio = ratio;
    }
}
