/*
 * Receives banner ad failures and logs a short tag for each known error code. On no fill it
 * schedules a retry on a new thread.
 */
package game.hon.girldresslite;

import android.util.Log;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class AdErrorHandler implements AdListener
{
    final MainGame game;

    AdErrorHandler(MainGame mainGame)
    {
        game = mainGame;
    }

    @Override
    public final void onFailedToReceiveAd(AdRequest.ErrorCode errorCode)
    {
        if (AdRequest.ErrorCode.INTERNAL_ERROR == errorCode)
        {
            Log.e("error", "interval");
        }
        else if (AdRequest.ErrorCode.INVALID_REQUEST == errorCode)
        {
            Log.e("error", "req");
        }
        else if (AdRequest.ErrorCode.NETWORK_ERROR == errorCode)
        {
            Log.e("error", "network");
        }
        else if (AdRequest.ErrorCode.NO_FILL == errorCode)
        {
            Log.e("error", "no fill");
            // A retry starts only when the game reports a connection. A no-fill result while
            // offline starts no thread, and the other error codes are only logged.
            if (game.isNetworkConnected())
            {

                (new Thread(new AdRetryRunnable(this))).start();
            }
        }
    }
}
