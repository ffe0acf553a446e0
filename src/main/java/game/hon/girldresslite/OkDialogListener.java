/*
 * OK handler for the info alert (dialog 2). It marks the back key pressed with code 11002 for the
 * game loop to read, then dismisses the dialog.
 */
package game.hon.girldresslite;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class OkDialogListener implements DialogInterface.OnClickListener
{
    private MainGame game;

    OkDialogListener(MainGame mainGame)
    {
        game = mainGame;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].pressed = true;
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].code=11002;
        dialog.dismiss();
    }
}
