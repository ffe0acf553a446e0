package game.hon.girldresslite;

/**
 * Carries title and message until run() passes them to showBanner.
 */
final class ShowMessageTask implements java.lang.Runnable {

    private MainCanvas canvas;
    private String msg;
    private String title;

    ShowMessageTask(MainCanvas canvas,String t,String msg) {
        this.canvas = canvas;
        this.msg=msg;
        this.title=t;
    }

    @Override
    public void run() {
        canvas.game.showBanner(this.title,this.msg);
    }
}
