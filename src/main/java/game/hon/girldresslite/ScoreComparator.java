package game.hon.girldresslite;

public final class ScoreComparator implements java.util.Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        // Higher score first: comparing 500 with 300 gives -200, so 500 sorts ahead.
        return (((ScoreEntry) arg1).score - ((ScoreEntry) arg0).score);
    }
}
