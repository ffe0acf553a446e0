package game.hon.girldresslite;

/**
 * Carries the banner's page url and ad unit id until run() passes them to showBanner.
 */
final class ShowMessageTask implements java.lang.Runnable {

    private MainCanvas canvas;
    private String adUnitId;
    private String url;

    ShowMessageTask(MainCanvas canvas,String url,String adUnitId) {
        this.canvas = canvas;
        this.adUnitId=adUnitId;
        this.url=url;
    }

    @Override
    public void run() {
        canvas.game.showBanner(this.url,this.adUnitId);
    }
}
