/*
 * Effect that reacts to rank-screen event ids. Id 1 hands the first queued socket message to
 * view.onPacket. Ids 3 and 4 save the entered name (defaulting to "NoName") into settings and
 * levelData, reset game state, add a daily score and play the select sound. Id 4 then applies
 * another effect and posts RankRestartTask. Id 3 sets render mode 4, switches to the logo scene
 * and posts RankRefreshTask. Other ids are only logged.
 */
package game.hon.girldresslite;

import android.util.Log;
import android.widget.EditText;

import wellavan.Effect;
import wellavan.QueryBuilder;

final class RankEventHandler extends Effect {
	final GRankView view;

	RankEventHandler(GRankView view) {
		this.view = view;
	}

	@Override
	public void apply(int eventId) {
		Log.d("event ==== ", "__" + eventId);
		if (eventId == 1) {
			this.view.onPacket((QueryBuilder) 
					((MainCanvas) null).socket.messages.get(0));
		} else if ((eventId == 3) || (eventId == 4)) {
			if (((EditText) null).getText().toString().equals("")) {
				((EditText) null).setText("NoName");
			}

			((MainCanvas) null).settings.label = (((EditText) null).getText()
					.toString());
			((MainCanvas) null).levelData.message = 
					(((EditText) null)
					.getText().toString());

			MainCanvas.resetGameState();

			((MainCanvas) null).settings
					.addDailyScore(((MainCanvas) null).levelData.message);

			((MainCanvas) null).soundManager.playSound(R.raw.select);

			if (eventId == 4) {
				((Effect) null).apply(0);

				((MainCanvas) null).game.runOnUiThread(new RankRestartTask(
						RankEventHandler.this));
			} else {
				MainCanvas.renderThread.mode = 4;

				MainCanvas.renderThread.switchEvent(SceneEvent.EVT_LOGO);

				((MainCanvas) null).game.runOnUiThread(new RankRefreshTask(
						RankEventHandler.this));
			}
		}
	}
}
