/*
 * Waits ten seconds off the UI thread, then posts an AdLoadTask built on this runnable to the
 * activity's UI thread. An interrupted wait is logged, and the task is still posted at once.
 */
package game.hon.girldresslite;

import java.util.logging.Level;
import java.util.logging.Logger;

final class AdRetryRunnable implements Runnable
{
    final AdErrorHandler listener;

    AdRetryRunnable(AdErrorHandler adErrorListener)
    {
        listener = adErrorListener;
    }

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(10000L);
        }
        catch (InterruptedException ex)
        {
            Logger.getLogger(MainGame.class.getName()).log(Level.SEVERE, null, ex);
        }
        listener.game.runOnUiThread(new AdLoadTask(this));
    }
}
