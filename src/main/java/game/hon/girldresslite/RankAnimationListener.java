/*
 * Redraws the rank view by invalidating it when an animation ends; the start and repeat callbacks
 * do nothing.
 */
package game.hon.girldresslite;

import android.view.animation.Animation;

final class RankAnimationListener implements Animation.AnimationListener {
    private GRankView view;

    RankAnimationListener(GRankView view) {
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.view.invalidate();
    }
    public void onAnimationRepeat(Animation animation) {
    }
}
