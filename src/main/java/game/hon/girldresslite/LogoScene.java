/*
 * Plays an intro sequence as a state machine that update advances once per frame. S_INIT fades in
 * from black and then slides an image up. S_START slides images in from both sides and types out a
 * line of dialogue. S_END fades to black and asks the render thread to switch to EVT_GAME1.
 * fadeTime adds up renderThread.frameTime within each phase, and fadingIn picks the sub-step; both
 * are reset at every change of phase. Touches reach the scene through onTouch and are passed on to
 * update through keyState.keys[4] and keys[2].
 */
package game.hon.girldresslite;

import android.util.Log;

public final class LogoScene extends Screen {

	private LogoState state;
	
	/**
	 * Puts a "SKIP" label into sprite slot 0, near the bottom-right corner. A nonzero
	 * renderThread.mode picks the starting state by ordinal and is then set back to 0. If no
	 * ordinal matches, the state stays APP_INIT, which has no branch in update, so the scene draws
	 * nothing and keeps returning true.
	 */
	public LogoScene(MainCanvas main) {
		attach(main);
		state = LogoState.S_INIT;
		fadingIn = true;
		drawer.restoreCanvas();
		overlay.restoreCanvas();
		canvas.spriteManager.showText(canvas, 0, "SKIP", 20, MainCanvas.screenWidth - 50, MainCanvas.screenHeight - 20);
		if(MainCanvas.renderThread.mode != 0) {
			fadingIn = true;
			fadeTime = 0;
			state = LogoState.APP_INIT;
			// pick the state whose ordinal matches the stored mode
			int mode = MainCanvas.renderThread.mode;
			for(int i = 0; i < LogoState.values().length; i++) {
				if(LogoState.values()[i].ordinal() == mode) {
					state = LogoState.values()[i];
					break;
				}
			}
			MainCanvas.renderThread.mode = 0;
			return;
		}
	}
	
	public final boolean update() {
		if(state == LogoState.S_INIT) {
			drawer.setColor(0xff000000);
			drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			drawer.setAlpha(100);
			drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, 0, 1);
			drawer.setAlpha(255);
			if(fadingIn == true) {
				// The black cover's alpha is 255 minus the eased value, so the cover thins out as
				// fadeTime grows.
				drawer.setArgb((int) (255.0F - canvas.ease.sineScale(fadeTime, 255)), 0, 0, 0);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawer.setAlpha(255);
				fadeTime += MainCanvas.renderThread.frameTime;
				// Once more than 1000 of frame time has built up, the fade-in ends and the ease is
				// reset before the slide uses it.
				if(fadeTime > 1000) {
					fadingIn = false;
					fadeTime = 0;
					canvas.ease.reset();
				}
			} else {
				// The image starts 220 below the bottom edge and rises by the eased amount. For
				// example, a value of 110 places it at screenHeight + 110.
				drawer.drawBitmapAlignedF(null, MainCanvas.centerX, MainCanvas.screenHeight + 220 - canvas.ease.sineScale(fadeTime, 220), 9);
				fadeTime += MainCanvas.renderThread.frameTime;
				if(fadeTime > 1000) {
					fadingIn = true;
					fadeTime = 0;
					state = LogoState.S_START;
				}
			}
		} else if(state == LogoState.S_START) {
			drawer.setColor(0xff000000);
			drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			drawer.setAlpha(100);
			drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, 0, 1);
			drawer.setAlpha(255);
			if(fadingIn == true) {
				// The left image moves from -width toward 0, and the right image moves from
				// screenWidth toward screenWidth - width, both over the same 1000 of time.
				drawer.drawBitmapAlignedAt(null, -((wellavan.BitmapHolder) null).width + canvas.ease.sineIntScale(fadeTime, 1000, ((wellavan.BitmapHolder) null).width), MainCanvas.screenHeight - 185, 8);
				drawer.drawBitmapAlignedAt(null, MainCanvas.screenWidth - canvas.ease.sineIntScale(fadeTime, 1000, ((wellavan.BitmapHolder) null).width), MainCanvas.screenHeight - 185, 8);
				drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.screenHeight, 9);
				fadeTime += MainCanvas.renderThread.frameTime;
				if(fadeTime > 1000) {
					fadingIn = false;
					fadeTime = 0;
				}
			} else {
				drawer.drawBitmapAlignedAt(null, 0, MainCanvas.screenHeight - 185, 8);
				drawer.drawBitmapAlignedAt(null, MainCanvas.screenWidth, MainCanvas.screenHeight - 185, 10);
				drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.screenHeight, 9);
				drawer.setColor(0xffffffff);
				drawer.setTextSize(22f);
				drawer.drawAlignedText("마왕?", MainCanvas.centerX - 190, MainCanvas.screenHeight - 190, 9);
				// fadeTime is passed in, so how much of the line is shown depends on the time
				// spent in this sub-step.
				drawer.drawTypewriterText("본 마왕이 돌아왔는데 예의를 갖추지는 못할 망정 길을 막아? 후회하게 해주마 후하하하하!", MainCanvas.centerX - 220, MainCanvas.screenHeight - 180, fadeTime);
				fadeTime += MainCanvas.renderThread.frameTime;
				// After more than 20000, keys[2] is pressed automatically, so the dialogue ends
				// even without any input.
				if(fadeTime > 20000) {
					canvas.keyState.keys[2].pressed = true;
				}
				canvas.spriteManager.drawFading(drawer, 0);
				// keys[4] is set by onTouch. A touch jumps fadeTime to 10000 and clears both keys.
				// Starting from 3000, for example, the automatic advance then comes after another
				// 10000 instead of 17000.
				if(canvas.keyState.keys[4].pressed) {
					fadeTime = 10000;
					canvas.spriteManager.active = false;
					canvas.keyState.keys[4].pressed = false;
					canvas.keyState.keys[2].pressed = false;
				}
				// keys[2] leads to S_END. Both keys are cleared so the press does not carry over
				// into the next phase.
				if(canvas.keyState.keys[2].pressed) {
					fadingIn = true;
					fadeTime = 0;
					state = LogoState.S_END;
					canvas.spriteManager.active = false;
					canvas.keyState.keys[4].pressed = false;
					canvas.keyState.keys[2].pressed = false;
				}
			}
		} else if(state == LogoState.S_END) {
			drawer.setColor(0xff000000);
			drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			drawer.setAlpha(100);
			drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, 0, 1);
			drawer.setAlpha(255);
			drawer.drawBitmapAlignedAt(null, 0, MainCanvas.screenHeight - 185, 8);
			drawer.drawBitmapAlignedAt(null, MainCanvas.screenWidth, MainCanvas.screenHeight - 185, 10);
			drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.screenHeight, 9);
			drawer.setColor(0xffffffff);
			drawer.setTextSize(22f);
			drawer.drawAlignedText("마왕?", MainCanvas.centerX - 190, MainCanvas.screenHeight - 190, 9);
			// In S_END the whole line is drawn wrapped at width 440 instead of being typed out.
			drawer.drawWrappedTextAlt("본 마왕이 돌아왔는데 예의를 갖추지는 못할 망정 길을 막아? 후회하게 해주마 후하하하하!", MainCanvas.centerX - 220, MainCanvas.screenHeight - 180, 440, 0xffffffff, 20);
			if(fadingIn == true) {
				// This is the reverse of S_INIT: the cover's alpha rises with the eased value, so
				// the screen darkens to black.
				drawer.setArgb((int) canvas.ease.sineScale(fadeTime, 255), 0, 0, 0);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawer.setAlpha(255);
				fadeTime += MainCanvas.renderThread.frameTime;
				if(fadeTime > 1000) {
					// update returns false only on the frame that requests the scene switch.
					canvas.renderThread.switchEvent(SceneEvent.EVT_GAME1);
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Only the first touch counts until keys[4] is cleared again; the slot id is kept in
	 * keys[4].code.
	 */
	public final void onTouch(wellavan.SpriteSlot cl) {
		if(canvas.keyState.keys[4].pressed == false) {
			canvas.keyState.keys[0].pressed = false;
			canvas.keyState.keys[4].pressed = true;
			canvas.keyState.keys[4].code = cl.id;
		}
	}
	
	/**
	 * resume restores the channel states that are saved here.
	 */
	public final void pause() {
		canvas.soundManager.pauseMusic();
		canvas.soundManager.saveChannelStates();
	}
	
	public final void resume() {
		canvas.soundManager.restoreChannelStates();
	}
	
	/**
	 * The database is opened before settings are saved, and its helper is closed afterwards.
	 */
	public final void destroy() {
		canvas.database.open();
		canvas.database.save(canvas.settings);
		canvas.database.dbHelper.close();
		canvas.soundManager.stopAllSounds();
		canvas.soundManager.stopMusic();
		canvas.spriteManager.clearAll();
		canvas.soundManager.stopAllSounds();
		drawer.restoreCanvas();
		overlay.restoreCanvas();
		Log.d("logo", "end");
	}
}
