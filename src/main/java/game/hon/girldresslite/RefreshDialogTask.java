/*
 * A Runnable that re-shows one dialog: run removes the dialog with the stored id from the canvas's
 * game, then shows it again.
 */
package game.hon.girldresslite;

final class RefreshDialogTask implements java.lang.Runnable {

    private MainCanvas canvas;
    private int dialogId;

    RefreshDialogTask(MainCanvas canvas, int dialogId) {
        this.canvas = canvas;
        this.dialogId=dialogId;
    }

    @Override
    public void run() {
        canvas.game.removeDialog(dialogId);
        canvas.game.showDialog(dialogId);
    }
}
