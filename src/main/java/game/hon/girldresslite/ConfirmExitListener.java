/*
 * Positive-button handler for the pause dialog. It marks the back key pressed with code 1000, the
 * same code the choice dialog uses for yes, then dismisses the dialog.
 */
package game.hon.girldresslite;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConfirmExitListener implements DialogInterface.OnClickListener
{
    private MainGame game;

    ConfirmExitListener(MainGame mainGame)
    {
        game = mainGame;
    }

    //ダイアログボタンのハンドラ
    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].pressed = true;
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].code=1000;
        dialog.dismiss();
    }
}
