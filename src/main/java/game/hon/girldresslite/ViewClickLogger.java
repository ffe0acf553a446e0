/*
 * Click listener that prints the clicked view's id to standard output.
 */
package game.hon.girldresslite;

import android.view.View;

final class ViewClickLogger implements View.OnClickListener {
    private GRankView view;

    ViewClickLogger(GRankView view) {
        this.view = view;
    }

    public void onClick(View clicked) {
        System.out.println("v=" + clicked.getId());

        LevelData levelData = ((MainCanvas) null).levelData;
    }
}
