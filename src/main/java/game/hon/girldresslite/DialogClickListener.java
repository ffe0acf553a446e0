package game.hon.girldresslite;

final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

    private MainGame game;

    DialogClickListener(MainGame g) {
        this.game = g;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Any button, whatever which is, acts as a press of key slot 4 before the dialog closes.
        game.canvas.keyState.keys[4].pressed = true;
        game.canvas.keyState.keys[4].code = 1001;
        dialog.dismiss();
    }
}
