/*
 * Runnable posted through runOnUiThread after event 4 that invalidates the rank view on the UI
 * thread.
 */
package game.hon.girldresslite;

final class RankRestartTask implements Runnable {
    private RankEventHandler handler;

    RankRestartTask(RankEventHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.view.invalidate();
    }
}
