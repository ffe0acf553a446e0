package game.hon.girldresslite;

/**
 * Each run passes a freshly built AdRequest to the host listener's adView.loadAd.
 */
final class AdLoadTask implements Runnable {

	private AdRetryRunnable host;
	
	AdLoadTask(AdRetryRunnable retry) {
		host = retry;
	}
	
	public final void run() {
		host.listener.game.adView.loadAd(new com.google.ads.AdRequest());
	}

}
