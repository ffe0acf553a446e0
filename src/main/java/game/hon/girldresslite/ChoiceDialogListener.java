/*
 * Handles the yes and no buttons of the custom choice dialog. Each button marks the back key as
 * pressed in the canvas key state, with a code for that button, so the game loop reads the answer
 * as a back press.
 */
package game.hon.girldresslite;

import android.view.KeyEvent;
import android.view.View;

final class ChoiceDialogListener implements View.OnClickListener
{
    private MainGame game;

    ChoiceDialogListener(MainGame mainGame)
    {
        game = mainGame;
    }

    @Override
    public final void onClick(View v)
    {
        System.out.println("v="+v.getId());
        switch (v.getId())
        {
            // Yes reports code 1000 and no reports 1001 through the same back-key slot. Any other
            // view id does nothing and leaves the dialog open.
            case R.id.app_yes:
            {
                game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].pressed = true;
                game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].code=1000;
                // removeDialog dismisses dialog 1 and drops it from the activity's cache, so
                // onCreateDialog builds it afresh next time.
                game.removeDialog(1);
                break;
            }
            case R.id.app_no:
            {
                game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].pressed = true;
                game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].code=1001;
                game.removeDialog(1);
                break;
            }
            default:break;
        }
    }
}
