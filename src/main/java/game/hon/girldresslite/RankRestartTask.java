package game.hon.girldresslite;

final class RankRestartTask implements Runnable {
    private RankEventHandler handler;

    RankRestartTask(RankEventHandler refreshTask) {
        this.handler = refreshTask;
    }

    /**
     * Same refresh as RankRefreshTask, posted for event 4.
     */
    public void run() {
        handler.view.invalidate();
    }
}
