/*
 * Runnable posted through runOnUiThread that invalidates the handler's rank view on the UI thread.
 */
package game.hon.girldresslite;

final class RankRefreshTask implements Runnable {
    private RankEventHandler handler;

    RankRefreshTask(RankEventHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.view.invalidate();
    }
}
