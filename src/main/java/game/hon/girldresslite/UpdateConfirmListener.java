/*
 * Update button handler for dialog 9. It opens the canvas's updateUrl through openUrl's
 * ACTION_VIEW intent, then dismisses the dialog.
 */
package game.hon.girldresslite;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    private MainGame game;

    UpdateConfirmListener(MainGame mainGame)
    {
        game = mainGame;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        game.openUrl(game.canvas.updateUrl);
        dialog.dismiss();
    }
}
