/*
 * Handles two event ids for a DalgonaScene by writing into its fields. Event 1 marks loading as
 * done and moves the scene to SEL_INIT. Event 2 computes a score from stageData counts. If the
 * score reaches passScore, it updates the saved layout, mask flags and progress flag for the
 * current level, and then moves to SEL_MOVE. Any other id does nothing.
 */
package game.hon.girldresslite;

import android.util.Log;

final class SelectLoadListener extends wellavan.Effect {
	private DalgonaScene host;
	
	SelectLoadListener(DalgonaScene scene) {
		super();
		host = scene;
	}
	
	public final void apply(int eventId) {
		if(eventId == 1) {
			Log.d("game", "loading end");
			host.state = SelectState.SEL_INIT;
			host.fadeTime = 0;
		} else if(eventId == 2) {
			host.canvas.soundManager.stopAllSounds();
			
			// Score is (zero - one) * 1000 / filled, truncated, then divided by 10, which keeps
			// one decimal place. For example, 85, 10 and 90 give 833.33, which becomes 833 and
			// then 83.3. A net count of zero or less gives a score of 0.
			if(host.stageData.zeroCount - host.stageData.oneCount <= 0) host.score = 0;
			else {
				float sc = (host.stageData.zeroCount - host.stageData.oneCount) * 1000.0F / host.stageData.filledCount;
				host.score = ((int)sc)/10.0f;
				
				if(host.score >= host.passScore) {
					// A layout value of 3 means the level was passed before: a repeat pass raises
					// it to 4 and sets its flag to 1.
					if(host.canvas.settings.layouts[host.canvas.settings.currentIndex][host.canvas.levelData.level] == 3) {
						host.canvas.settings.layouts[host.canvas.settings.currentIndex][host.canvas.levelData.level] = 4;
						// Flags are indexed from the end, so level c maps to flags[length - c -
						// 1].
						host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[host.canvas.settings.masks[host.canvas.settings.currentIndex].flags.length - host.canvas.levelData.level - 1] = 1;
						// Level 9 for index 0 and level 8 for index 1 also set flags[1] and
						// flags[2]. They are set to 0 on a repeat pass and to 1 on a first pass.
						if(host.canvas.settings.currentIndex == 0) {
							if(host.canvas.levelData.level == 9) {
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[1] = 0;
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[2] = 0;
							}
						} else if(host.canvas.settings.currentIndex == 1) {
							if(host.canvas.levelData.level == 8) {
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[1] = 0;
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[2] = 0;
							}
						}
					} else {
						// On a first pass, the level becomes 3 and the next level changes from 0
						// to 1.
						host.canvas.settings.layouts[host.canvas.settings.currentIndex][host.canvas.levelData.level] = 3;
						host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[host.canvas.settings.masks[host.canvas.settings.currentIndex].flags.length - host.canvas.levelData.level - 1] = 0;
						// The length check keeps the last level from reading past the end of the
						// row.
						if(host.canvas.levelData.level + 1 < host.canvas.settings.layouts[host.canvas.settings.currentIndex].length && host.canvas.settings.layouts[host.canvas.settings.currentIndex][host.canvas.levelData.level + 1] == 0) {
							host.canvas.settings.layouts[host.canvas.settings.currentIndex][host.canvas.levelData.level + 1] = 1;
						}
						if(host.canvas.settings.currentIndex == 0) {
							if(host.canvas.levelData.level == 9) {
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[1] = 1;
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[2] = 1;
							}
						} else if(host.canvas.settings.currentIndex == 1) {
							if(host.canvas.levelData.level == 8) {
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[1] = 1;
								host.canvas.settings.masks[host.canvas.settings.currentIndex].flags[2] = 1;
							}
						}
					}
					// flags[currentIndex] never goes down; it rises to at least level + 2.
					if(host.canvas.settings.flags[host.canvas.settings.currentIndex] < host.canvas.levelData.level + 2) {
						host.canvas.settings.flags[host.canvas.settings.currentIndex] = host.canvas.levelData.level + 2;
					}
				}
			}
			
			// The scene moves to SEL_MOVE whether or not the score passed.
			host.state = SelectState.SEL_MOVE;
			host.fadingIn = true;
			host.fadeTime = 0;
		}
	}
	
	
}
