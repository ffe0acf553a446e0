/*
 * Keeps serializable score tables: a top-score list, a daily list and two per-mode lists, each
 * started with 11 placeholder entries. Scores are clamped to 9999999 on entry, and lists that get
 * sorted are put in descending score order by ScoreComparator. resetScores refills the top and
 * mode lists with score -1 placeholders. dispose and clearTopScores drop lists, after which
 * getScore and addTopScore can no longer be used.
 */
package game.hon.girldresslite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class HighScores extends wellavan.SerializableModel implements Serializable {
    float scale;
    int rank, width, height, count, index, total;
    String playerName;
    int[][] layouts = {{1, 0, 0,
                                0, 0, 0,
                                0, 0, 0, 3, 3, 3},
                              {1, 0, 0, 
                                0, 0, 0, 
                                0, 0, 3, 0, 0, 0}};
    FlagSet[] masks = new FlagSet[2];

    int[] flags={1,1};

    String label = "";
    ArrayList dailyScores = new ArrayList(11);
    /**
     * Index 0 also receives addDailyScore entries; recordScore uses the mode as the index, so only
     * 0 and 1 are valid.
     */
    ArrayList[] modeScores = new ArrayList[2];
    /**
     * Read through getScore; set to null by dispose and clearTopScores.
     */
    private ArrayList topScores = new ArrayList(11);
    int lastIndex = -1;
    int currentIndex = 0;
    public HighScores() {
        // Every list starts with 11 entries of score 0, so getScore(0) to getScore(10) work on a
        // fresh object.
        for (int i = 0; i < 11; i++) {
            dailyScores.add(new ScoreEntry(0, 0, null, null));
            topScores.add(new ScoreEntry(0, 0, null, null));
        }
        for (int c = 0; c < modeScores.length; c++) {
            modeScores[c] = new ArrayList(11);
            for (int i = 0; i < 11; i++) {
                modeScores[c].add(new ScoreEntry(0, 0, null, null));
            }
        }

        masks[0] = new FlagSet(new int[]{1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1});
        masks[1] = new FlagSet(new int[]{1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1});

        currentIndex = 0;
    }

    /**
     * Uses score -1 in each placeholder, below any score of 0 or more, so real scores sort ahead
     * of them. dailyScores is left as it is.
     */
    public void resetScores() {
        topScores = new ArrayList(11);
        for (int i = 0; i < 11; i++) {
            topScores.add(new ScoreEntry(-1, 0, null, null));
        }
        for (int c = 0; c < modeScores.length; c++) {
            modeScores[c] = new ArrayList(11);
            for (int i = 0; i < 11; i++) {
                modeScores[c].add(new ScoreEntry(-1, 0, null, null));
            }
        }
    }

    public ScoreEntry getScore(int index) {
        return (ScoreEntry) topScores.get(index);
    }

    /**
     * Writes to modeScores[0], not dailyScores, with score 0, the filename in the name slot and
     * today's date as yyyy-MM-dd in the date slot.
     */
    public void addDailyScore(String filename) {
        ArrayList list = modeScores[0];
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        list.add(new ScoreEntry(0, 0, filename, sdf.format(new Date())));
        // Collections.sort is stable, so the new 0 entry stays after the existing 0 entries.
        java.util.Collections.sort(list, new ScoreComparator());
        // With one entry added to a list of 11, the loop runs once and removes index 11, bringing
        // the size back to 11.
        if (list.size() > 11) {
            for (int i = 11; i < list.size(); i++) {
                list.remove(i);
            }
        }
    }

    /**
     * Updates one slot of a mode list by position, not by sort order. A new slot is appended when
     * index is at or past the end. Otherwise only a higher ratio replaces the stored ratio and
     * time string, and points are not stored.
     */
    public void recordScore(int mode, int index, int points, float ratio, int timems, String date) {
        ArrayList list = modeScores[mode];
        // Example: 12,345,678 points becomes 9999999.
        if (points > 9999999) {
            points = 9999999;
        }
        if (index >= list.size()) {
            // The date argument goes in the name field, and the time, as a decimal string, goes in
            // the date field.
            list.add(new ScoreEntry(points, ratio, date, (timems + "")));
        } else {
            ScoreEntry rec = (ScoreEntry) list.get(index);
            if (ratio > rec.ratio) {
                rec.ratio = ratio;
                rec.date = timems + "";
            }
        }
    }

    /**
     * Adds a named entry with ratio 1, re-sorts the whole list and caps it at 20. Starting from 11
     * placeholders, the list grows to 20 before trimming starts.
     */
    public void addTopScore(int score, String name, String filename) {
        ArrayList list = topScores;
        if (score > 9999999) {
            score = 9999999;
        }
        list.add(new ScoreEntry(score, 1, name, filename));
        java.util.Collections.sort(list, new ScoreComparator());
        if (list.size() > 20) {
            for (int i = 20; i < list.size(); i++) {
                list.remove(i);
            }
        }
    }

    /**
     * Drops masks, topScores and dailyScores but leaves modeScores; getScore and addTopScore fail
     * afterwards.
     */
    public void dispose() {
        masks = null;

        if (topScores != null) {
            topScores.clear();
        }
        topScores = null;
        if (dailyScores != null) {
            dailyScores.clear();
        }
        dailyScores = null;
    }

    /**
     * Precondition: topScores is not null, so this cannot follow dispose or an earlier call to
     * itself.
     */
    public void clearTopScores() {
        topScores.clear();
        topScores = null;
    }
}
