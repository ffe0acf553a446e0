package game.hon.girldresslite;

import android.view.KeyEvent;

final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

    private MainGame game;

    DialogClickListener(MainGame g) {
        this.game = g;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Any button, whatever which is, acts as a press of the Back key slot before the dialog
        // closes.
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].pressed = true;
        game.canvas.keyState.keys[KeyEvent.KEYCODE_BACK].code = 1001;
        dialog.dismiss();
    }
}
