package game.hon.girldresslite;

import android.util.Log;

final class SelectLoadListener extends wellavan.Effect {
	private DalgonaScene host;
	
	SelectLoadListener(DalgonaScene game) {
		super();
		host = game;
	}
	
	/**
	 * 1 means loading ended and goes to SEL_INIT. 2 scores the round and always ends in SEL_MOVE.
	 */
	public final void apply(int i) {
		if(i == 1) {
			Log.d("game", "loading end");
			host.state = SelectState.SEL_INIT;
			host.elapsed = 0;
		} else if(i == 2) {
			host.canvas.player.stop();
			
			// No positive difference gives score 0 and leaves progress untouched.
			if(host.stageData.zeroCount - host.stageData.oneCount <= 0) host.score = 0;
			else {
				float sc = (host.stageData.zeroCount - host.stageData.oneCount) * 1000.0F / host.stageData.filledCount;
				// Percent cut to one decimal: (60-10)*1000/200 = 250, so score is 25.0.
				host.score = ((int)sc)/10.0f;
				
				if(host.score >= host.passScore) {
					// A first pass sets the cell to 3 and unlocks the next cell from 0 to 1. A
					// pass on a cell already at 3 sets it to 4.
					if(host.canvas.settings.cells[host.canvas.settings.stage][host.canvas.scene.column] == 3) {
						host.canvas.settings.cells[host.canvas.settings.stage][host.canvas.scene.column] = 4;
						// Flags are indexed from the end, so column c maps to flags[length - c -
						// 1].
						host.canvas.settings.pieces[host.canvas.settings.stage].flags[host.canvas.settings.pieces[host.canvas.settings.stage].flags.length - host.canvas.scene.column - 1] = 1;
						if(host.canvas.settings.stage == 0) {
							if(host.canvas.scene.column == 9) {
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[1] = 0;
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[2] = 0;
							}
						} else if(host.canvas.settings.stage == 1) {
							if(host.canvas.scene.column == 8) {
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[1] = 0;
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[2] = 0;
							}
						}
					} else {
						host.canvas.settings.cells[host.canvas.settings.stage][host.canvas.scene.column] = 3;
						host.canvas.settings.pieces[host.canvas.settings.stage].flags[host.canvas.settings.pieces[host.canvas.settings.stage].flags.length - host.canvas.scene.column - 1] = 0;
						if(host.canvas.scene.column + 1 < host.canvas.settings.cells[host.canvas.settings.stage].length && host.canvas.settings.cells[host.canvas.settings.stage][host.canvas.scene.column + 1] == 0) {
							host.canvas.settings.cells[host.canvas.settings.stage][host.canvas.scene.column + 1] = 1;
						}
						if(host.canvas.settings.stage == 0) {
							if(host.canvas.scene.column == 9) {
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[1] = 1;
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[2] = 1;
							}
						} else if(host.canvas.settings.stage == 1) {
							if(host.canvas.scene.column == 8) {
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[1] = 1;
								host.canvas.settings.pieces[host.canvas.settings.stage].flags[2] = 1;
							}
						}
					}
					// bestLevels never goes down; it rises to at least column + 2.
					if(host.canvas.settings.bestLevels[host.canvas.settings.stage] < host.canvas.scene.column + 2) {
						host.canvas.settings.bestLevels[host.canvas.settings.stage] = host.canvas.scene.column + 2;
					}
				}
			}
			
			host.state = SelectState.SEL_MOVE;
			host.needsRedraw = true;
			host.elapsed = 0;
		}
	}
	
	
}
