/*
 * Runnable that asks the owning scene's game object to show dialog 0.
 */
package game.hon.girldresslite;

final class ShowDialogTask implements Runnable {

	private DalgonaScene owner;
	
	ShowDialogTask(DalgonaScene owner) {
		this.owner = owner;
	}
	
	public final void run() {
		owner.canvas.game.showDialog(0);
	}

}
