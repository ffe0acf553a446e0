package game.hon.girldresslite;

final class RefreshDialogTask implements java.lang.Runnable {

    private MainCanvas canvas;
    private int dialogid;

    RefreshDialogTask(MainCanvas canvas, int kind) {
        this.canvas = canvas;
        this.dialogid=kind;
    }

    @Override
    public void run() {
        // Removes and then shows the dialog with the same id, in that order, each run.
        canvas.game.removeDialog(dialogid);
        canvas.game.showDialog(dialogid);
    }
}
