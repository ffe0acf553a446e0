/*
 * Runs the start-up flow as a frame-driven state machine: a logo fade, the title, then a menu that
 * leads to game selection, info, credits and a local or online score table. Each update call draws
 * one frame for sceneState and uses fadingIn and fadeTime to time fades before it moves to the
 * next state. Touches on registered sprites arrive through onTouch as a pending keys[4] press
 * holding the sprite id, and update consumes that press. The constructor loads bitmaps and
 * registers sprites, and destroy saves settings and releases them. Sound and quality toggles are
 * written to the database as they change.
 */
package game.hon.girldresslite;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.EditText;

import wellavan.BitmapHolder;
import wellavan.Effect;
import wellavan.QueryBuilder;
import wellavan.SpriteSlot;

public final class LogoScene2 extends Screen {
	/**
	 * Ranking type sent as TID in the RRG query: 0 after the NET RANK sprite (12) is pressed, 1
	 * after CLASSIC (13).
	 */
	private int rankType;
	
	/**
	 * Receives replies to the RRG ranking query sent from LOGO_RANK; destroy sets it to null.
	 */
	Effect networkListener = new ServerMessageHandler(this);
	/**
	 * Current step of the state machine that update switches on; it is public, so other code can
	 * set it.
	 */
	public LogoState2 sceneState;
		
    private BitmapHolder logoImage;
    private BitmapHolder titleBackground;
    private BitmapHolder titleName;
    private BitmapHolder companyImage;
    private BitmapHolder pressTouchImage;
    private BitmapHolder infoBackground;
    private BitmapHolder rankBackground;
    /**
     * Index 0 is the heading drawn on the game-select screen; indexes 1 and 2 are the two choices,
     * registered as sprites 5 and 6.
     */
    private BitmapHolder[] selectImages;
    
    /**
     * attach must run first because the drawer, overlay and canvas fields used below depend on it.
     * Sprite ids passed to the sprite manager here are the codes that onTouch later reports to
     * update.
     */
    public LogoScene2(MainCanvas game) {
		attach(game);
		sceneState = LogoState2.APP_INIT;
		fadingIn = true;
		fadeTime = 0;
														
		drawer.restoreCanvas();
		overlay.restoreCanvas();
		logoImage = drawer.loadResourceBitmap(R.drawable.logo,canvas.bitmapPool);
		titleBackground = drawer.loadResourceBitmap(R.drawable.titlebg, canvas.bitmapPool);
		titleName = drawer.loadResourceBitmap(R.drawable.titlename, canvas.bitmapPool);
		companyImage = drawer.loadResourceBitmap(R.drawable.ci, canvas.bitmapPool);
		pressTouchImage = drawer.loadResourceBitmap(R.drawable.presstouch, canvas.bitmapPool);
		infoBackground = drawer.loadResourceBitmap(R.drawable.infobg, canvas.bitmapPool);
		rankBackground = drawer.loadResourceBitmap(R.drawable.titlebg, canvas.bitmapPool);
		
		selectImages = new BitmapHolder[3];
		selectImages[0] = drawer.loadResourceBitmap(R.drawable.select,canvas.bitmapPool);
		selectImages[1] = drawer.loadResourceBitmap(R.drawable.select_0,canvas.bitmapPool);
		selectImages[2] = drawer.loadResourceBitmap(R.drawable.select_1,canvas.bitmapPool);
		
		for(int i = 0; i < 3; i++){
			// Registers buttons 0 to 2 stacked upward from the bottom: y is screenHeight-360 for
			// i=0, -240 for i=1 and -120 for i=2. i<<1 steps two resource ids per button, offsets
			// 0, 2 and 4, for both the normal and the _n image.
			canvas.spriteManager.showSpriteWithLayer(i, MainCanvas.centerX, MainCanvas.screenHeight-(3-i)*120,5, 
					drawer.loadResourceBitmap(R.drawable.b_left+(i<<1),canvas.bitmapPool), 
					drawer.loadResourceBitmap(R.drawable.b_left_n+(i<<1),canvas.bitmapPool));
		}
		
		canvas.spriteManager.showSprite(4, MainCanvas.centerX, MainCanvas.screenHeight-5, 9, companyImage);
		canvas.spriteManager.showSprite(5, 0, 0, 0, selectImages[1]);
		canvas.spriteManager.showSprite(6, MainCanvas.screenWidth, 0, 2, selectImages[2]);
		
		canvas.spriteManager.showOutlinedText(canvas, 10,canvas.context.getString(R.string.back), 40, Color.WHITE, Color.BLACK, 100, MainCanvas.screenHeight-50, 5);
		canvas.spriteManager.showOutlinedText(canvas, 11,canvas.context.getString(R.string.next), 40, Color.WHITE, Color.BLACK, MainCanvas.screenWidth-100, MainCanvas.screenHeight-50, 5);
		
		canvas.spriteManager.showOutlinedText(canvas, 12,"NET RANK", 32, Color.WHITE, Color.BLACK, MainCanvas.screenWidth-100, MainCanvas.screenHeight-50, 5);
		canvas.spriteManager.showOutlinedText(canvas, 13,"CLASSIC", 32, Color.WHITE, Color.BLACK, MainCanvas.screenWidth-100, MainCanvas.screenHeight-50, 5);
		
		// The sound icon, sprite 20, starts in the image that matches the stored on or off state;
		// the menu's case 20 swaps it later.
		if(canvas.soundManager.enabled){
			canvas.spriteManager.showSprite(20, MainCanvas.screenWidth, MainCanvas.screenHeight-5,10, drawer.loadResourceBitmap(R.drawable.sound_on, canvas.bitmapPool));
		}
		else{
			canvas.spriteManager.showSprite(20, MainCanvas.screenWidth, MainCanvas.screenHeight-5,10, drawer.loadResourceBitmap(R.drawable.sound_off, canvas.bitmapPool));
		}
		
		// The icon reflects the stored quality (rank), where 0 shows "high".
		if(canvas.settings.rank == 0){
			canvas.spriteManager.showSprite(30, 5, MainCanvas.screenHeight-5,8, drawer.loadResourceBitmap(R.drawable.high, canvas.bitmapPool));
		}else{
			canvas.spriteManager.showSprite(30, 5, MainCanvas.screenHeight-5,8, drawer.loadResourceBitmap(R.drawable.low, canvas.bitmapPool));
		}
		
		// A nonzero renderThread.mode skips the logo and opens at the LogoState2 constant whose
		// ordinal equals mode. If no ordinal matches, the scene opens at LOGO_TITLE. For example,
		// mode 3 selects the fourth constant. The mode is reset to 0, so the next construction
		// without a new request starts at APP_INIT again.
		if(canvas.renderThread.mode != 0){
			fadingIn = true;
			fadeTime = 0;
			sceneState = LogoState2.LOGO_TITLE;
			int mode = canvas.renderThread.mode;
			for(int i = 0; i < LogoState2.values().length; i++){
				if(LogoState2.values()[i].ordinal() == mode){
					sceneState = LogoState2.values()[i];
					break;
				}
			}
			canvas.renderThread.mode = 0;
		}
    	
		EmptyEditorActionListener emptyListener = new EmptyEditorActionListener();
		// The EditText work is posted with runOnUiThread because Android views may only be touched
		// from the UI thread.
		canvas.game.runOnUiThread(new EditTextSetup(this, emptyListener));
		// Sets the socket's target before any ranking request. LOGO_RANK connects to this target
		// when NET RANK or CLASSIC is pressed.
		canvas.socket.setServer("ranking.example", 5060);
		canvas.socket.setRemoteAddress(canvas.socket.address);
		
		// This is the same load-then-resume pair used when sound is switched back on in the menu.
		canvas.soundManager.playMusic(R.raw.title);
		canvas.soundManager.resumeMusic();
	}
  
    @Override
	public final boolean update() {
    	// Each case draws one frame and may change sceneState. The method returns true unless a
    	// sprite press was handled this frame.
    	switch(sceneState){
		case APP_INIT:
			// Starts the background request once, then goes to LOGO_INIT with the fade reset.
			// Nothing is drawn on this frame.
			new Thread(new NetRequestRunnable(this)).start();
			fadeTime = 0;
			fadingIn = true;
			sceneState = LogoState2.LOGO_INIT;
			break;
		case LOGO_INIT:
			if(fadingIn){
				drawer.setColor(Color.WHITE);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				// Logo alpha rises linearly over 500 of fadeTime in integer math. For example,
				// fadeTime 250 gives 250*255/500 = 127.
				drawer.setAlpha(fadeTime*255/500);
				drawer.drawBitmapAlignedAt(logoImage,MainCanvas.centerX, MainCanvas.centerY, 5);
				// fadeTime grows by frame time on each call, so each phase lasts a fixed elapsed
				// time rather than a fixed number of frames.
				fadeTime += GameThread.frameTime;
				if(fadeTime >= 500){
					fadingIn =false;
					fadeTime = 0;
				}
			}else{//Fade Out
				drawer.setColor(Color.WHITE);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawer.drawBitmapAlignedAt(logoImage,MainCanvas.centerX, MainCanvas.centerY, 5);
				// The logo stays fully drawn, and a black rectangle is painted over it with alpha
				// from ease.cosineAlpha over 500, which gives the fade out.
				drawer.setArgb(canvas.ease.cosineAlpha(fadeTime, 500), 0, 0, 0);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				fadeTime += GameThread.frameTime;
				if(fadeTime > 500){
					fadingIn=true;
					fadeTime = 0;
					sceneState = LogoState2.LOGO_TITLE;
				}
			}
			// Restores full opacity so later drawing this frame and in later states is not left
			// translucent.
			drawer.setAlpha(255);
			break;
		case LOGO_TITLE:
			if(fadingIn){
				drawer.setColor(Color.BLACK);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				// Background and company image fade in over 1000 of fadeTime. For example,
				// fadeTime 400 gives alpha 102.
				drawer.setAlpha(fadeTime*255/1000);
				drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
				drawer.drawBitmapAlignedAt(companyImage, MainCanvas.centerX, MainCanvas.screenHeight-5, 9);
				drawer.setAlpha(255);
				fadeTime += GameThread.frameTime;
				if(fadeTime >= 1000){
					// Sets up the ease before fadeTime restarts at 0. The fade-out branch then
					// reads ease.valueAt(fadeTime) as the title name's y for the next 1000, and
					// afterwards pins it at y 20.
					canvas.ease.configure(MainCanvas.centerX, MainCanvas.centerX, 20);
					fadingIn =false;
					fadeTime = 0;
				}
			}else{
				drawer.setColor(Color.BLACK);
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
				if(fadeTime < 1000){
					drawer.drawBitmapAlignedF(titleName, MainCanvas.centerX, canvas.ease.valueAt(fadeTime), 1);
					fadeTime += GameThread.frameTime;
				}else{
					drawer.drawBitmapAlignedAt(titleName, MainCanvas.centerX,20, 1);
				}
				drawer.drawBitmapAlignedAt(companyImage, MainCanvas.centerX, MainCanvas.screenHeight-1, 9);
				
				// Blink the "press touch" image every half second
				if((MainCanvas.renderThread.totalFrameTime%1000) <= 500){
					drawer.drawBitmapAlignedAt(pressTouchImage, MainCanvas.centerX, MainCanvas.screenHeight-200, 1);
				}
				
				// keys[0] is the generic press. onTouch clears it whenever a sprite is touched.
				if(canvas.keyState.keys[0].pressed){
					canvas.soundManager.playSound(R.raw.select);
					fadingIn = true;
					fadeTime = 0;
					sceneState = LogoState2.LOGO_MENU;
				}
			}
			break;
		case LOGO_MENU:
			drawer.setColor(Color.BLACK);
			drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
			drawer.drawBitmapAlignedAt(titleName, MainCanvas.centerX, 20, 1);
			
			if(fadingIn){
				// During the 1000-long fade-in, the menu sprites (buttons 0 and 2, company 4,
				// sound 20, quality 30) are drawn with alpha from ease.sineIntScale. After that
				// they are drawn with no alpha change.
				drawer.setAlpha(canvas.ease.sineIntScale(fadeTime,1000, 255));
				canvas.spriteManager.drawFading(drawer, 0);
				canvas.spriteManager.drawFading(drawer, 2);
				canvas.spriteManager.drawFading(drawer, 4);
				canvas.spriteManager.drawFading(drawer, 20);
				canvas.spriteManager.drawFading(drawer, 30);
				drawer.setAlpha(255);
				fadeTime += GameThread.frameTime;
				if(fadeTime >= 1000){
					fadingIn =false;
					fadeTime = 0;
				}
			}else{
				canvas.spriteManager.drawFading(drawer, 0);
				canvas.spriteManager.drawFading(drawer, 2);
				canvas.spriteManager.drawFading(drawer, 4);
				canvas.spriteManager.drawFading(drawer, 20);
				canvas.spriteManager.drawFading(drawer, 30);
				
			}
			
			// keys[4].code holds the touched sprite id. Here 0 opens game select, 1 the credits
			// state, 4 info, 2 and 3 finish the activity, 20 toggles sound and 30 toggles quality.
			if(canvas.keyState.keys[4].pressed){
				
				switch(canvas.keyState.keys[4].code){
				case 0:
					fadingIn = true;
					fadeTime = 0;
					sceneState = LogoState2.LOGO_SELECT;
				break;
				case 1:
					sceneState = LogoState2.LOGO_OPTION;
				break;
				case 2:
					canvas.game.finish();
				break;
				case 3:
					canvas.game.finish();
				break;
				case 4:
					sceneState = LogoState2.LOGO_INFO;
				break;
				case 20://Sound Control
					if(canvas.soundManager.enabled){
						// settings.scale mirrors the sound switch, 0 off and 1 on, and is the
						// value that gets saved below.
						canvas.settings.scale = 0;
						canvas.soundManager.stopMusic();
						canvas.soundManager.enabled = false;
						// Both bitmap and image are replaced so the sprite shows the new icon on
						// the next draw.
						canvas.spriteManager.sprites[20].bitmap = drawer.loadResourceBitmap(R.drawable.sound_off, canvas.bitmapPool);
						canvas.spriteManager.sprites[20].image = canvas.spriteManager.sprites[20].bitmap;
					}else{
						canvas.settings.scale = 1;
						canvas.soundManager.enabled = true;
						// stopMusic released the track, so it is loaded again before it restarts.
						canvas.soundManager.playMusic(R.raw.title);
						canvas.soundManager.resumeMusic();
						canvas.spriteManager.sprites[20].bitmap = drawer.loadResourceBitmap(R.drawable.sound_on, canvas.bitmapPool);
						canvas.spriteManager.sprites[20].image = canvas.spriteManager.sprites[20].bitmap;
					}
					// Each toggle is saved at once: the database is opened, the whole settings
					// object is saved, and the helper is closed.
					canvas.database.open();
					canvas.database.save(canvas.settings);
					canvas.database.dbHelper.close();
					break;
				case 30:
					// Quality (rank) 0 means high, with bitmap filtering on. Quality 1 means low, with
					// filtering off.
					if(canvas.settings.rank == 0){
						canvas.settings.rank = 1;
						drawer.setFilterEnabled(false);
						canvas.spriteManager.sprites[30].bitmap = drawer.loadResourceBitmap(R.drawable.low, canvas.bitmapPool);
						canvas.spriteManager.sprites[30].image = canvas.spriteManager.sprites[30].bitmap;
					}else{
						drawer.setFilterEnabled(true);
						canvas.settings.rank = 0;
						canvas.spriteManager.sprites[30].bitmap = drawer.loadResourceBitmap(R.drawable.high, canvas.bitmapPool);
						canvas.spriteManager.sprites[30].image = canvas.spriteManager.sprites[30].bitmap;
					}
					canvas.database.open();
					canvas.database.save(canvas.settings);
					canvas.database.dbHelper.close();
					break;
				}

				// Every handled press ends the same way: a click sound, active cleared, keys[4]
				// and keys[2] cleared, and a return of false for this frame.
				canvas.soundManager.playSound(R.raw.select);
				// Resetting keys[4].pressed lets onTouch record the next press.
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				return false;
			}
			break;
		case LOGO_SELECT:
			drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
			canvas.spriteManager.drawFading(drawer, 10);
			// The chosen game's sprite is drawn at full alpha and the other at 100 of 255. Any other
			// currentIndex draws neither.
			if(canvas.settings.currentIndex == 0){
				drawer.setAlpha(255);
				canvas.spriteManager.drawPlain(drawer, 5);
				drawer.setAlpha(100);
				canvas.spriteManager.drawPlain(drawer, 6);
				drawer.setAlpha(255);
			}else if(canvas.settings.currentIndex == 1){
				drawer.setAlpha(255);
				canvas.spriteManager.drawPlain(drawer, 6);
				drawer.setAlpha(100);
				canvas.spriteManager.drawPlain(drawer, 5);
				drawer.setAlpha(255);
			}
			// The heading is drawn after both choices, so it sits above them.
			drawer.drawBitmapAlignedAt(selectImages[0], MainCanvas.centerX, 20, 1);
			
			if(fadingIn){
				drawer.setColor(Color.BLACK);
				// A black overlay with alpha 255 minus the sine scale is drawn over the screen, so
				// the select screen comes up out of black over 1000 of fadeTime.
				drawer.setAlpha(255-canvas.ease.sineIntScale(fadeTime,1000, 255));
				drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				
				drawer.setAlpha(255);
				fadeTime += GameThread.frameTime;
				if(fadeTime >= 1000){
					fadingIn =false;
					fadeTime = 0;
				}
			}
			
			if(canvas.keyState.keys[4].pressed){
				Log.d("test", "bt[[="+canvas.keyState.keys[4].code);
				switch(canvas.keyState.keys[4].code){
				// currentIndex is set before switchEvent so the game chosen by sprite 5 (index 0)
				// or sprite 6 (index 1) is stored before the scene event is sent.
				case 5:
					canvas.settings.currentIndex = 0;
					canvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
					break;
				case 6:
					canvas.settings.currentIndex = 1;
					canvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
					break;
				// Back returns to the menu with a fresh fade-in.
				case 10:
					sceneState = LogoState2.LOGO_MENU;
					fadingIn = true;
					fadeTime = 0;
					break;
				}
				canvas.soundManager.playSound(R.raw.select);
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				return false;
			}
			break;
		case LOGO_INFO:
			drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
			drawer.drawBitmapAlignedAt(infoBackground, MainCanvas.centerX, MainCanvas.centerY, 5);
			
			canvas.spriteManager.drawFading(drawer, 10);
			
			if(canvas.keyState.keys[4].pressed){
				switch(canvas.keyState.keys[4].code){
				case 10:
					sceneState = LogoState2.LOGO_MENU;
					break;
				}

				canvas.soundManager.playSound(R.raw.select);
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				return false;
			}
			break;
		case LOGO_OPTION:
			drawer.drawBitmapAlignedAt(titleBackground, MainCanvas.centerX, 0, 1);
			// The 0xaa alpha is 170 of 255, a translucent black panel 400 by 400 starting 300
			// above the centre. The credit text is inset 20 pixels and wrapped at 360.
			drawer.setColor(0xaa000000);
			drawer.drawStyledRoundRect(MainCanvas.centerX - 200, MainCanvas.centerY - 300, 400, 400, Paint.Style.FILL);
			drawer.setTextSize(30);
			drawer.setColor(Color.WHITE);
			drawer.drawWrappedText(canvas.context.getString(R.string.credit), MainCanvas.centerX - 180, MainCanvas.centerY - 280, 360, Color.WHITE, 30);
			
			canvas.spriteManager.drawFading(drawer, 10);
			
			if(canvas.keyState.keys[4].pressed){
				switch(canvas.keyState.keys[4].code){
				case 10:
					sceneState = LogoState2.LOGO_MENU;
					break;
				}

				canvas.soundManager.playSound(R.raw.select);
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				return false;
			}
			break;
		case LOGO_RANK:
			drawer.drawBitmapAlignedAt(rankBackground, MainCanvas.centerX, 0, 1);
			drawer.setTextSize(27);
			drawer.setColor(Color.BLACK);
			drawer.drawAlignedText(canvas.context.getString(R.string.score), MainCanvas.centerX - 220, 190, 0);
			drawer.drawAlignedText(canvas.context.getString(R.string.name), MainCanvas.centerX + 220, 190, 2);
			drawer.setTextSize(22);
			
			// Nine rows, 25 pixels apart from y 230, so the last row sits at y 430. A row whose
			// entry has no date shows "No Data"; otherwise the name is drawn right-aligned and the
			// place and score left-aligned.
			for(int i = 0; i < 9; i++){
				ScoreEntry entry = (ScoreEntry) canvas.settings.modeScores[0].get(i);
				if(entry.date == null){//No Data
					drawer.drawAlignedText("No Data", MainCanvas.centerX, i*25+230, 2);	
				}else{
					drawer.drawAlignedText(entry.name, MainCanvas.centerX + 220, i*25+230, 2);
					drawer.drawAlignedText(""+(i+1)+"st. "+entry.score, MainCanvas.centerX - 220, i*25+230, 0);
				}
			}
			
			canvas.spriteManager.drawFading(drawer, 10);
			canvas.spriteManager.drawFading(drawer, 12);
			
			// Unlike the other states, the press is cleared before the switch, so the early
			// returns on a failed connect still leave the press consumed.
			if(canvas.keyState.keys[4].pressed){
				canvas.soundManager.playSound(R.raw.select);
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				
				switch(canvas.keyState.keys[4].code){
				case 10:
					sceneState = LogoState2.LOGO_MENU;
					break;
				case 12:
					rankType = 0;
					// If the connect fails, an alert is shown and the scene returns to the menu
					// without sending anything.
					if(!canvas.socket.connect()){
						canvas.showAlert(2,"INFO",canvas.context.getString(R.string.info_sever));
						fadingIn = false;
						fadeTime = 0;
						sceneState = LogoState2.LOGO_MENU;
						return false;
					}
					
					// RRG asks for up to 10 entries for this game, ranking type and version. The
					// reply goes to networkListener, and the query is cleared once sent.
					QueryBuilder query = new QueryBuilder();
					query.setCommand("RRG");
					query.setParam("GID", canvas.gameName);
					query.setParam("TID", rankType);
					query.setParam("MAX", 10);
					query.setParam("VER", canvas.version);
					
					canvas.socket.send(query, networkListener);
					query.clear();
					
					fadeTime = 0;
					fadingIn = true;
					// fadingIn set to true marks LOGO_RANKNET as still waiting for data.
					sceneState = LogoState2.LOGO_RANKNET;
					break;
				case 13:
					rankType = 1;
					if(!canvas.socket.connect()){
						canvas.showAlert(2,"INFO",canvas.context.getString(R.string.info_sever));
						fadingIn = false;
						fadeTime = 0;
						sceneState = LogoState2.LOGO_MENU;
						return false;
					}
					
					QueryBuilder query1 = new QueryBuilder();
					query1.setCommand("RRG");
					query1.setParam("GID", canvas.gameName);
					query1.setParam("TID", rankType);
					query1.setParam("MAX", 10);
					query1.setParam("VER", canvas.version);
					
					canvas.socket.send(query1, networkListener);
					query1.clear();
					
					fadeTime = 0;
					fadingIn = true;
					sceneState = LogoState2.LOGO_RANKNET;
					break;
				}
				
				return false;
			}
		break;
		case LOGO_RANKNET:
			drawer.drawBitmapAlignedAt(rankBackground, MainCanvas.centerX, 0, 1);
				
			if(fadingIn){
				// While waiting, a dropped connection sends the scene back to the menu with an
				// alert.
				if(!canvas.socket.connected){
					canvas.showAlert(2, "INFO", canvas.context.getString(R.string.info_sever));
					fadingIn = false;
					fadeTime = 0;
					sceneState = LogoState2.LOGO_MENU;
					return false;
				}
				drawer.drawWrappedTextAlt("Please Wait ...", MainCanvas.centerX - 190, MainCanvas.centerY-100, 380, 0xffffff00, 55);
				// This break skips the buttons and the press handling below, so back does not work
				// while waiting. Nothing in this branch clears fadingIn, so the wait lasts until
				// it is cleared elsewhere or the socket reports disconnected.
				break;
			}
			else{
				// The table box is 450 wide and 460 tall from y 200. The column titles sit at y
				// 270 and rows start at y 310, 30 apart, so row 10 is at y 580.
				int halfWidth = 225;
				int top = 200;

				drawer.setColor(0xaa000000);
				drawer.drawStyledRoundRect(MainCanvas.centerX-halfWidth, top, halfWidth*2, 460, Paint.Style.FILL);
				drawer.setColor(Color.WHITE);
				drawer.setTextSize(40);
				drawer.drawAlignedText(canvas.context.getString(R.string.rank_info), MainCanvas.centerX, top+5, 1);
				
				drawer.setTextSize(16);
				drawer.drawAlignedText("Rank", MainCanvas.centerX - halfWidth + 10, 270, 0);
				drawer.drawAlignedText("SCORE", MainCanvas.centerX-130, 270, 0);
				drawer.drawAlignedText("NAME", MainCanvas.centerX, 270, 1);
				drawer.drawAlignedText("NATION", MainCanvas.centerX + halfWidth - 10, 270, 2);
				
				for(int i = 0; i < 10; i++){
					ScoreEntry entry = canvas.settings.getScore(i);
					drawer.drawAlignedText("NO."+(i+1), MainCanvas.centerX - halfWidth + 10, 310+i*30, 0);
					// An entry with no name shows only its rank number and "No Rank".
					if(entry.name == null){
						drawer.drawAlignedText("No Rank", MainCanvas.centerX, 310+i*30, 1);
						continue;
					}
					
					drawer.drawAlignedText(""+entry.score, MainCanvas.centerX-130, 310+i*30, 0);
					drawer.drawAlignedText(""+entry.name, MainCanvas.centerX-40, 310+i*30, 0);
					drawer.drawAlignedText(""+entry.date, MainCanvas.centerX + halfWidth - 10, 310+i*30, 2);
				}
				
			}

			canvas.spriteManager.drawFading(drawer, 10);
			canvas.spriteManager.drawFading(drawer, 11);
			
			if(canvas.keyState.keys[4].pressed){
				switch(canvas.keyState.keys[4].code){				
				// Back (10) returns to the local table in LOGO_RANK, while 11 goes straight to the
				// menu.
				case 10://Back button
					fadeTime = 0;
					fadingIn = false;
					sceneState=LogoState2.LOGO_RANK;
					break;
				case 11:
					fadeTime = 0;
					fadingIn = false;
					sceneState=LogoState2.LOGO_MENU;
				break;
				}

				canvas.soundManager.playSound(R.raw.select);
				canvas.spriteManager.active = false;
				canvas.keyState.keys[4].pressed = false;
				canvas.keyState.keys[2].pressed = false;
				return false;
			}
			break;
		}
		return true;
	}
  
	// Records the touched sprite as a pending sprite-button press
	@Override
	public final void onTouch(SpriteSlot entry) {
		// Only the first touch is kept until update clears keys[4].pressed, so later touches
		// before then are dropped. Clearing keys[0] keeps one tap from also counting as the
		// title-screen press.
		if(!canvas.keyState.keys[4].pressed){
			canvas.keyState.keys[0].pressed = false;
			canvas.keyState.keys[4].pressed = true;
			// The stored code is the touched sprite's id, which is what the switches in update
			// match against.
			canvas.keyState.keys[4].code = entry.id;
		}
				
	}

	@Override
	public final void resume() {
		canvas.soundManager.restoreChannelStates();
		canvas.soundManager.resumeMusic();
	}
  
	@Override
	public final void pause(){
		// Only the music is paused; the scene state and its timers are left unchanged.
		canvas.soundManager.pauseMusic();
	}
  
	@Override
	public final void destroy(){
		canvas.database.open();
		canvas.database.save(canvas.settings);
		canvas.database.dbHelper.close();
		
		companyImage = null;
		logoImage = null;
		titleBackground = null;
		titleName = null;
		pressTouchImage = null;
		rankBackground = null;
		infoBackground = null;
		selectImages = null;
		
		// No code in this class assigns editText, so it is null unless it was set from outside;
		// the check guards that case.
		if(editText != null){
			editText.clearFocus();
			editText.clearComposingText();
		}
		
		editText = null;
		canvas.bitmapPool.clear();
		canvas.bitmapPool.clear();
		canvas.spriteManager.clearAll();
		networkListener = null;
		
		drawer.restoreCanvas();
		overlay.restoreCanvas();
		Log.d("logo", "end");
	}
	
    /**
     * Text field whose focus and composing text are cleared in destroy.
     */
    EditText editText;	
}
