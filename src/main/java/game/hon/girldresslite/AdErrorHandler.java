package game.hon.girldresslite;

import android.util.Log;

final class AdErrorHandler implements com.google.ads.b
{
    final MainGame game;

    AdErrorHandler(MainGame mainGame)
    {
        game = mainGame;
    }

    @Override
    public final void a(com.google.ads.d errorCode)
    {
        // Every error is logged. Only NO_FILL retries, and only when the game allows it, on a new
        // thread each time.
        if (com.google.ads.d.INTERNAL_ERROR == errorCode)
        {
            Log.e("error", "interval");
        }
        else if (com.google.ads.d.INVALID_REQUEST == errorCode)
        {
            Log.e("error", "req");
        }
        else if (com.google.ads.d.NETWORK_ERROR == errorCode)
        {
            Log.e("error", "network");
        }
        else if (com.google.ads.d.NO_FILL == errorCode)
        {
            Log.e("error", "no fill");
            if (game.isNetworkConnected())
            {

                (new Thread(new AdRetryRunnable(this))).start();
            }
        }
    }
}
