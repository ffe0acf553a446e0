package game.hon.girldresslite;

/**
 * Each run passes a freshly built c to the host listener's adView.a.
 */
final class AdLoadTask implements Runnable {

	private AdRetryRunnable host;
	
	AdLoadTask(AdRetryRunnable retry) {
		host = retry;
	}
	
	public final void run() {
		host.listener.game.adView.a(new com.google.ads.c());
	}

}
