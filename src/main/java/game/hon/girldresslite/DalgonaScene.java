/*
 * Runs one dalgona round as a screen. The constructor renders the level's shape into three 420x440
 * bitmaps, plus a blank layer of the same size for the player's marks. It hands these and a
 * listener to the shared board, then sets up sound, sprites and a 400x100 info panel. update()
 * runs once per frame as a state machine on state, taking input from canvas.keyState slots: 4
 * holds button ids written by onTouch, and 0, 1 and 2 carry press, move and release. state is
 * public, and nothing here leaves SEL_LOADING or SEL_RESULT or enters SEL_INIT or SEL_MOVE, so
 * those steps come through that field. destroy() saves settings and detaches everything from the
 * board and the caches.
 */
package game.hon.girldresslite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;

//=========================================================
// 게임화면클래스
//=========================================================
public final class DalgonaScene extends Screen 
{
	/**
	 * Board shared through canvas.levelData, so it outlives this scene; the constructor fills its
	 * images, counters and grid, and destroy() empties them and drops this reference.
	 */
	FloodBoard stageData;
	
	/**
	 * Pixels subtracted from touch y so the cursor sits above the finger; the constructor replaces
	 * the 70 with 100, so a touch at y=600 aims at y=500.
	 */
	private int dragOffset=70;
	/**
	 * Built with this scene, set as the board's listener and given apply(1) as the constructor's
	 * last step.
	 */
	private wellavan.Effect inputListener=new SelectLoadListener(this);

	public SelectState state;
	/**
	 * State saved when the pause dialog opens; button code 1001 restores it.
	 */
	private SelectState previousState;
	
	/**
	 * At 0 drags leave marks, at 1 a release calls startFill, and 2 is set once a fill starts,
	 * which stops both; update also draws text sprite phase+1, so 0 shows the result label (id 1)
	 * and 1 the cancel label (id 2).
	 */
	private int phase=0;
	//남은시간
	private long timeLeft=0;
	
	
	/**
	 * Match percentage compared with passScore to pick clear or fail; zeroed when the SEL_INIT
	 * fade-in ends.
	 */
	float score=0;
	/**
	 * Minimum match needed to clear, read per level from one of two tables chosen by
	 * settings.currentIndex.
	 */
	int passScore=0;
	/**
	 * P_DALGONA is the outlined shape, P_TEMPLATE a translucent pink panel, P_COMPOSITE the two
	 * stacked, and P_BOUNDS a blank layer of the same size that receives the player's strokes.
	 */
	private wellavan.BitmapHolder P_BACKGROUND,P_CLEAR,P_END,P_STAGE,P_PRESS,P_POPUP,P_DALGONA,P_TEMPLATE,P_COMPOSITE,P_BOUNDS;
	
	/**
	 * Screen position of the bounds layer's top-left corner, subtracted from touch points to get
	 * layer pixels; with centerX 360 and width 420, originX is 150.
	 */
	private int originX,originY;

	/**
	 * Animated target drawn at the cursor once the narrowing crosshair has finished.
	 */
	private wellavan.MapSlot cursorSprite;
	
	
	//UI 창 이미지
	private wellavan.CanvasLayer infoPanel;

	/**
	 * Cursor state: position, narrowing and fade timers, visibility and bar sizes; its parent link
	 * reaches cursorSprite.
	 */
	private GameState dragAnimator;

	public DalgonaScene(MainCanvas canvas)
	{
		Canvas cv;
		Paint pt;
		
		attach(canvas);

		stageData=canvas.levelData.board;

		// Loading animation runs until state is changed from outside.
		state=SelectState.SEL_LOADING;
		
		// Makes SEL_INIT take its fade-from-black branch first.
		fadingIn=true;
		dragOffset=100;

		canvas.soundManager.playMusic(R.raw.bgm);
		//배경음악을 시작한다.
		canvas.soundManager.resumeMusic();
		
		cv=new Canvas();
		pt=new Paint(Paint.FILTER_BITMAP_FLAG);
		pt.setAntiAlias(true);

		P_BACKGROUND=drawer.loadResourceBitmap(R.drawable.mainbg,canvas.bitmapPool);
		P_CLEAR=drawer.loadResourceBitmap(R.drawable.clear,canvas.bitmapPool);
		P_END=drawer.loadResourceBitmap(R.drawable.end,canvas.bitmapPool);
		P_STAGE=drawer.loadResourceBitmap(R.drawable.stage,canvas.bitmapPool);
		P_PRESS=drawer.loadResourceBitmap(R.drawable.presstouch,canvas.bitmapPool);
		P_POPUP=drawer.loadResourceBitmap(R.drawable.ui_popup_mid,canvas.bitmapPool);

		//달고나 이미지 생성.
		P_DALGONA=drawer.createBitmapInCache(420,440,canvas.bitmapPool);
		// Binds the scratch canvas so the shape draws below land in P_DALGONA.
		cv.setBitmap(P_DALGONA.bitmap);
		
		wellavan.BitmapHolder P_RESULT=drawer.loadResourceBitmap(stageData.shapeResId,canvas.bitmapPool);
		int max;

		float scaleSize=1;
		
		// Scales the longer side down to 400 px so the shape fits the 420x440 bitmap: 800x500
		// gives 0.5, while 300x200 stays at 1.
		max=Math.max(P_RESULT.width,P_RESULT.height);
		if(max>400)
			scaleSize=400.0f/max;
		else
			scaleSize=1.0f;
		
		//초기 달고나 만들기단계- 따란색
		pt.setColorFilter(new PorterDuffColorFilter(0xfffffebc,PorterDuff.Mode.SRC_IN));

		// 모양 음영 그린다.
		drawer.drawBitmapScaled(cv,P_RESULT,210-4,220,scaleSize,pt);
		drawer.drawBitmapScaled(cv,P_RESULT,210+4,220,scaleSize,pt);
		drawer.drawBitmapScaled(cv,P_RESULT,210,220-4,scaleSize,pt);
		drawer.drawBitmapScaled(cv,P_RESULT,210,220+4,scaleSize,pt);
		
		// Removes the tint so the untinted shape drawn last covers the middle of the four tinted
		// copies shifted 4 px each way, leaving only a light-yellow rim.
		pt.setColorFilter(null);
		drawer.drawBitmapScaled(cv,P_RESULT,210,220,scaleSize,pt);
		
		// Template and piece both point at the same bitmap.
		stageData.templateImage=P_DALGONA;
		stageData.pieceImage=P_DALGONA;

		//초기 일치단계 처리에 쓰일 남, 백색의 이미지 생성.
		P_TEMPLATE=drawer.createBitmapInCache(420,440,canvas.bitmapPool);
		// Canvas moves to P_TEMPLATE for the translucent pink fill.
		cv.setBitmap(P_TEMPLATE.bitmap);

		drawer.setColor(0xaaf49ac1);
		drawer.drawPanel(cv,Paint.Style.FILL);
		// setColor carried alpha 0xaa, so the shared drawer is put back to full opacity.
		drawer.setAlpha(255);

		P_COMPOSITE=drawer.createBitmapInCache(420,440,canvas.bitmapPool);
		// Same size as the composite so layer pixels match composite pixels one to one.
		P_BOUNDS=drawer.createBitmapInCache(P_COMPOSITE.width,P_COMPOSITE.height,canvas.bitmapPool);

		cv.setBitmap(P_COMPOSITE.bitmap);
		// Pink panel at the top-left, then the shape centred on it.
		drawer.drawBitmapAligned(cv,P_TEMPLATE,0,0,0,pt);
		drawer.drawBitmapAligned(cv,P_DALGONA,P_COMPOSITE.width/2,P_COMPOSITE.height/2,5,pt);
		
		stageData.boundsImage=P_BOUNDS;
		stageData.workImage=P_COMPOSITE;

		//달고나 판을 초기화한다.
		stageData.listener=inputListener;
		// Counters from any earlier round are cleared before buildGrid.
		stageData.filledCount=0;
		stageData.zeroCount=0;
		stageData.oneCount=0;
		stageData.changed=0;
		// Renderer is made once and reused; its canvas is bound to boundsImage each time a mark is
		// drawn.
		if(stageData.graphics==null)
			stageData.graphics=new wellavan.CanvasRenderer(new Canvas(),canvas.context);
		stageData.cancelled=false;
		// Allocated only on the first round, as height rows by width columns of the bounds layer,
		// and refilled by buildGrid.
		if(stageData.grid==null)
			stageData.grid=new int[stageData.boundsImage.height][stageData.boundsImage.width];
		stageData.buildGrid();
		
		originX=canvas.centerX-P_BOUNDS.width/2;
	
		// 445+10 is the same y of 455 used to draw the composite, so this is its top edge:
		// 455-220=235.
		originY=445+10-P_BOUNDS.height/2;
		
		//난이도에 따라서 어느정도 공간에 서 이미지 출력될 지 설정.
		
		if(canvas.settings.currentIndex==0)
		{
			// Turns a point given in shape-image pixels into screen coordinates around the drawn
			// centre: for an 800-wide shape at scale 0.5, x=500 gives centerX+(500-400)*0.5 =
			// centerX+50. This point is the blinking red dot and the scan-fill seed.
			stageData.lastFillX=(int)(canvas.centerX+(canvas.levelData.pieceSizes[canvas.levelData.level][0]-P_RESULT.width/2)*scaleSize);
			stageData.lastFillY=(int)(445+10+(canvas.levelData.pieceSizes[canvas.levelData.level][1]-P_RESULT.height/2)*scaleSize);

			// Difficulty index 0 uses pieceSizes and pieceWidths; any other index uses
			// pieceOffsets and pieceHeights.
			passScore=canvas.levelData.pieceWidths[canvas.levelData.level];
		}
		else
		{
			stageData.lastFillX=(int)(canvas.centerX+(canvas.levelData.pieceOffsets[canvas.levelData.level][0]-P_RESULT.width/2)*scaleSize);
			stageData.lastFillY=(int)(445+10+(canvas.levelData.pieceOffsets[canvas.levelData.level][1]-P_RESULT.height/2)*scaleSize);

			passScore=canvas.levelData.pieceHeights[canvas.levelData.level];
		}

		cursorSprite=new wellavan.MapSlot();
		cursorSprite.sheet=drawer.loadSpriteSheet(R.raw.target,canvas.sprites);
		cursorSprite.image=drawer.loadResourceBitmap(R.drawable.target,canvas.bitmapPool);

		// Cursor animation starts from its first frame.
		drawer.resetAnimState(cursorSprite);

		//정보창 이미지 생성.
		wellavan.BitmapHolder panelImage=drawer.createBitmapInCache(400,100,canvas.bitmapPool);
	
		// Panel is filled translucent white, then the help text is wrapped inside 20 px margins
		// (width-40).
		infoPanel=new wellavan.CanvasLayer(drawer,panelImage);
		
		infoPanel.canvas.drawColor(0xaaffffff);
		infoPanel.drawWrappedText(canvas.context.getString(R.string.game_info),20,0,infoPanel.width-40,0xff000000,25);
		
		canvas.spriteManager.showSpriteWithLayer(0,5,5,0,
				drawer.loadResourceBitmap(R.drawable.title_menu20,canvas.bitmapPool),
				drawer.loadResourceBitmap(R.drawable.title_menu21,canvas.bitmapPool));

		//루트메뉴 텍스트
		canvas.spriteManager.showOutlinedText(canvas,1,canvas.context.getString(R.string.result),40,0xffe8e803,0xff5b5b52,MainCanvas.screenWidth-5,10,2);
		// Shares the result label's position; only one of ids 1 and 2 is drawn, chosen by phase+1.
		canvas.spriteManager.showOutlinedText(canvas,2,canvas.context.getString(R.string.cancel),40,0xffe8e803,0xff5b5b52,MainCanvas.screenWidth-5,10,2);

		// Sprite id 20 is the sound toggle handled as button code 20 in update.
		if(canvas.soundManager.enabled)
			canvas.spriteManager.showSprite(20, canvas.screenWidth,canvas.screenHeight-5,10,
				drawer.loadResourceBitmap(R.drawable.sound_on,canvas.bitmapPool));
		else
			canvas.spriteManager.showSprite(20, canvas.screenWidth,canvas.screenHeight-5,10,
					drawer.loadResourceBitmap(R.drawable.sound_off,canvas.bitmapPool));

		dragAnimator=new GameState(this);

		phase=0;
		// Zeroing the static frame time keeps the first frame from advancing any timer.
		GameThread.frameTime=fadeTime=0;

		// Runs only after the board, its listener and all sprites are ready.
		inputListener.apply(1);
	}

	/**
	 * Stores the touched sprite's id in key slot 4 only if no press is pending, so the first
	 * button wins until update consumes it; slot 0's press is cleared so the same tap does not
	 * also count as a continue or drag.
	 */
	@Override
	public void onTouch(wellavan.SpriteSlot slot)
	{
		//버튼을 눌렀다.
		if(!canvas.keyState.keys[4].pressed)
		{
			canvas.keyState.keys[0].pressed=false;
			canvas.keyState.keys[4].pressed=true;
			canvas.keyState.keys[4].code=slot.id;
		}
	}

	@Override
	public void resume()
	{
		canvas.soundManager.resumeMusic();
		// Channel states are restored after the music resumes.
		canvas.soundManager.restoreChannelStates();
	}
	
	@Override
	public void pause()
	{
		canvas.soundManager.pauseMusic();
	}
	
	
	
	// 장면이 끝났다.
	@Override
	public void destroy()
	{
		// Settings are persisted on each scene exit, with the database opened and closed here.
		canvas.database.open();
		canvas.database.save(canvas.settings);
		canvas.database.dbHelper.close();
		
		
		// Because the board belongs to levelData, its listener, images and queues are detached and
		// cancelled is set; of its bitmaps only resultImage is recycled directly, the rest being
		// dropped with bitmapPool below.
		if(stageData!=null)
		{
			stageData.filledCount=0;
			stageData.zeroCount=0;
			stageData.oneCount=0;
			stageData.changed=0;
			stageData.listener=null;
			stageData.cancelled=true;
			stageData.boundsImage=null;
			stageData.workImage=null;
			stageData.templateImage=null;
			stageData.pieceImage=null;
			if(stageData.pending!=null)
				stageData.pending.clear();
			if(stageData.resultImage!=null)
				stageData.resultImage.recycle();
			stageData.resultImage=null;
			if(stageData.events!=null)
				stageData.events.clear();
		}

		stageData=null;
		
		P_COMPOSITE=P_TEMPLATE=null;

		P_END=P_CLEAR=P_STAGE=P_PRESS=P_POPUP=P_BACKGROUND=null;

		P_BOUNDS=null;
		P_DALGONA=null;
		
		// Panel releases its own resources before the reference is dropped.
		infoPanel.release();

		infoPanel=null;


		cursorSprite=null;
				
		inputListener=null;

		canvas.sprites.clear();
		canvas.bitmapPool.clear();
		
		canvas.spriteManager.clearAll();
		
		canvas.soundManager.stopAllAndStopMusic();

		dragAnimator=null;
		
		
		//갖고있던 화면자료들을 모두 반납한다.
		drawer.restoreCanvas();
		// Both drawing surfaces are given back after sprites, bitmaps and sounds are cleared.
		overlay.restoreCanvas();
		
		Log.d("game", "end");
	}

	/**
	 * Draws one frame for the current state and handles its input; returns false only for the
	 * cancel button (code 2) and the sound toggle (code 20), otherwise true.
	 */
	@Override
	public boolean update()
	{
		FloodBoard board=stageData;
		int x,cx,cy,w,h;

		switch(state)
		{
		case SEL_INIT:
			// Fades in over 1000 ms with alpha fadeTime*255/1000, so 500 ms gives 127; at the end
			// the clock starts at 999000 ms (999 s) and play begins in SEL_TITLE.
			if(fadingIn)
			{
				drawer.setColor(0xff000000);
				drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);
				drawer.setAlpha(fadeTime*255/1000);

				drawer.drawBitmapAlignedAt(P_BACKGROUND,0,0,0);

				drawer.drawBitmapAlignedAt(P_COMPOSITE, canvas.centerX,455,5);

				//달고나마스크를 그린다.
				drawer.drawBitmapAlignedAt(P_BOUNDS,canvas.centerX,455,5);

				fadeTime+=GameThread.frameTime;
				if(fadeTime>=1000)
				{
					fadingIn=true;

					fadeTime=0;
					//최저점수를 설정한다.
					timeLeft=999000;
					score=0;

					state=SelectState.SEL_TITLE;

					drawer.setAlpha(255);
				}
			}
			else
			{
				// Draws the full play scene under a black layer whose alpha follows cosineAlpha
				// over 1000 ms; unlike the other branch it leaves timeLeft and score as they are.
				drawer.setColor(0xffffffff);
				drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

				drawer.drawBitmapAlignedAt(P_BACKGROUND,0,0,0);

				//중심에 따따모양 그린다.
				drawer.drawBitmapAlignedAt(board.templateImage, canvas.centerX,455,5);

				drawer.setAlpha(120);
				//달고나마스크를 그린다.
				drawer.drawBitmapAlignedAt(P_BOUNDS,canvas.centerX,455,5);
				drawer.setAlpha(255);

				canvas.spriteManager.drawFading(drawer,0);
				canvas.spriteManager.drawFading(drawer,1);

				drawer.setArgb(canvas.ease.cosineAlpha(fadeTime,1000),0,0,0);
				drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

				fadeTime+=GameThread.frameTime;
				if(fadeTime>1000)
				{
					fadingIn=true;

					fadeTime=0;

					state=SelectState.SEL_TITLE;
				}
			}

			drawer.setAlpha(255);
			break;

		case SEL_LOADING:
			int i;
			
			drawer.drawCanvasBitmap(overlay,canvas.screenWidth,canvas.screenHeight);

			// Here fadeTime counts frames, not ms, cycling 0..19, so x runs 10 down to 0 and back
			// to 9; fadeTime 3 gives x 7.
			fadeTime++;
			fadeTime=fadeTime%20;
			x=Math.abs(fadeTime-10);

			drawer.setColor(0x88000000);
			drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

			// Two rows of ten 18 px bars, 20 px apart, each centred on centerY-100 with height
			// 30+(i-x)*20; the right row uses 10-i, so it mirrors the left as x moves.
			for(i=0;i<10;i++)
			{
				drawer.setArgb(255,(10-i)*12,255-(10-i)*12,(10-i)*10);
				drawer.fillRect(canvas.centerX-211+i*20,canvas.centerY-115-(i-x)*10,18,30+(i-x)*20);
				
				drawer.setArgb(255,i*12,255-i*12,i*10);
				drawer.fillRect(canvas.centerX-11+i*20,canvas.centerY-115-(10-i-x)*10,18,30+(10-i-x)*20);
			}

			drawer.setColor(0xffffffff);
			drawer.setTextSize(30);
			drawer.drawAlignedText(canvas.context.getString(R.string.loading), canvas.centerX,canvas.centerY+300,5);
			drawer.setArgb(255,255-(x*12),x*12,x*10);
			break;
			
		// Redraws the saved screen and, once the board has produced it, the result image; state
		// stays here until set from outside.
		case SEL_RESULT:
			drawer.drawCanvasBitmap(overlay,canvas.screenWidth,canvas.screenHeight);
			if(stageData.resultImage!=null)
				drawer.drawBitmapAlignedAt(stageData.resultImage,canvas.centerX,455,5);
			break;

			
		case SEL_CLEAR:
			drawer.drawCanvasBitmap(overlay,canvas.screenWidth,canvas.screenHeight);

			// Over 1000 ms the stage banner slides in from the top and the clear or end banner
			// rises from the bottom; the finished frame is copied into overlay for the score
			// screen.
			if(fadingIn)
			{
				if(score>=passScore)
				{
					drawer.drawBitmapAlignedF(P_STAGE,50,canvas.ease.sineScale(fadeTime,164),8);
					drawer.drawBitmapAlignedF(P_CLEAR,26,canvas.screenHeight-canvas.ease.sineScale(fadeTime,252),0);
				}
				else
				{
					drawer.drawBitmapAlignedF(P_STAGE,50,canvas.ease.sineScale(fadeTime,164),8);
					drawer.drawBitmapAlignedF(P_END,26,canvas.screenHeight-canvas.ease.sineScale(fadeTime,252),0);
				}

				fadeTime+=GameThread.frameTime;
				if(fadeTime>1000)
				{
	
					overlay.drawCanvasBitmap(drawer,canvas.screenWidth,canvas.screenHeight);
					
					fadingIn=false;
					fadeTime=0;
				}
			}
			else
			{
				// Points are remaining ms times match over 100000: 900000 ms and score 80 give
				// 720.
				x=(int)(timeLeft*score/100000.0f);
				
				drawer.drawBitmapAlignedAt(P_POPUP,canvas.centerX,canvas.centerY,5);
			
				drawer.setTextSize(30);
				drawer.setColor(0xff000000);
				drawer.drawAlignedText(canvas.context.getString(R.string.score)+" : "+x,canvas.centerX,360,1);
				drawer.drawAlignedText(canvas.context.getString(R.string.time)+" : "+(timeLeft/1000),canvas.centerX,400,1);
				drawer.drawAlignedText(canvas.context.getString(R.string.match)+" : "+score,canvas.centerX,440,1);
	
				if(score>=passScore)
				{
					drawer.setColor(0xff0000ff);
					drawer.drawAlignedText(canvas.context.getString(R.string.success),canvas.centerX,480,1);

					drawer.drawWrappedTextAlt(canvas.context.getString(R.string.next_info), canvas.centerX-150,230,300,0xff000000,30);
				}
				else
				{
					drawer.setColor(0xffff0000);
					drawer.drawAlignedText(canvas.context.getString(R.string.fail),canvas.centerX,480,1);
				}

				// The prompt shows for the first 250 ms of each 500 ms cycle, so it blinks.
				if(fadeTime<250)
						drawer.drawBitmapAlignedAt(P_PRESS,canvas.centerX,canvas.screenHeight-10,9);
				
				fadeTime+=GameThread.frameTime;
				if(fadeTime>500)
					fadeTime=0;

				// A tap records mode index, level, points, match and seconds left, then returns to
				// game select.
				if(canvas.keyState.keys[0].pressed)
				{
					canvas.settings.recordScore(canvas.settings.currentIndex,canvas.levelData.level,x,score,(int)(timeLeft/1000),"dalgona");
					MainCanvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
				}
			}
			break;

		case SEL_MOVE:
			// Over 1000 ms the background dims to alpha 100 (255-155), the composite slides 100 px
			// down, and the match text moves in x from -centerX to screenWidth-centerX.
			if(fadingIn)
			{
				drawer.setColor(0xff000000);
				drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

				drawer.setAlpha(255-canvas.ease.sineIntScale(fadeTime,1000,155));
				drawer.drawBitmapAlignedAt(P_BACKGROUND,0,0,0);

				drawer.drawBitmapAlignedF(P_COMPOSITE, canvas.centerX,455.0f+canvas.ease.sineScale(fadeTime,100),5);

				//달고나의 남은 아래 부분을 그린다.
				drawer.setColor(0xffffffff);
				drawer.setTextSize(50);

				//달고나이미지 출력
				drawer.drawBitmapAlignedAt(stageData.resultImage, canvas.centerX,455,5);
				//결과 출력
				drawer.drawAlignedText(canvas.context.getString(R.string.match)+" : "+score+" %",
						(int)canvas.ease.sineScale(fadeTime,canvas.screenWidth)-canvas.centerX,200,1);
	
				fadeTime+=GameThread.frameTime;
				if(fadeTime>1000)
				{
					infoPending=true;
					fadingIn=false;

					fadeTime=0;
				}
			}
			else
			{
				drawer.drawCanvasBitmap(overlay,canvas.screenWidth,canvas.screenHeight);

				if(fadeTime<250)
					drawer.drawBitmapAlignedAt(P_PRESS,canvas.centerX,canvas.screenHeight-10,9);
				
				fadeTime+=GameThread.frameTime;
				if(fadeTime>500)
					fadeTime=0;
	
				// A tap plays the clear or game-over sound by score and restarts the fade in
				// SEL_CLEAR.
				if(canvas.keyState.keys[0].pressed)
				{
					fadingIn=true;
					fadeTime=0;

					if(score>=passScore)
						canvas.soundManager.playSound(R.raw.gameclear);
					else
						canvas.soundManager.playSound(R.raw.gameover);
					
					state=SelectState.SEL_CLEAR;
				}
			}
			break;

		// Play state: draws the board, then handles at most one input per frame, checked in the
		// order button, press, release, move.
		case SEL_TITLE:

			drawer.drawBitmapAlignedAt(P_BACKGROUND,0,0,0);

			drawer.drawBitmapAlignedAt(P_COMPOSITE, canvas.centerX,455,5);

			drawer.setAlpha(120);
			drawer.drawBitmapAlignedAt(P_BOUNDS,canvas.centerX,455,5);
	
			drawer.setAlpha(255);

			canvas.spriteManager.drawFading(drawer,0);
			canvas.spriteManager.drawFading(drawer,phase+1);
			canvas.spriteManager.drawFading(drawer,20);

			//정보창을 출력한다.
			drawer.setColor(0xff000000);
			drawer.setTextSize(15);
			drawer.drawAlignedText(canvas.context.getString(R.string.time),canvas.centerX,5,1);
			drawer.drawBitmapAlignedAt(infoPanel.getSource(),canvas.centerX,100,1);

			// The clock is shown in whole seconds before this frame's time is subtracted; once it
			// reaches 0 play ends in SEL_END.
			if(timeLeft>0)
			{
				drawer.drawAlignedText(""+timeLeft/1000,canvas.centerX,20,1);
				timeLeft=timeLeft-GameThread.frameTime;
			}
			else
			{
				drawer.drawAlignedText("0",canvas.centerX,20,1);
				state=SelectState.SEL_END;
			}

			//달고나아래 붉은점을 깜빡인다.
			if(timeLeft%2000<=1000)
			{
				drawer.setColor(0xffff0000);
				drawer.fillRect(stageData.lastFillX-4,stageData.lastFillY-4,8,8);
			}
				
			if(canvas.keyState.keys[4].pressed)
			{
				canvas.soundManager.playSound(R.raw.select);

				canvas.spriteManager.active=false;
				canvas.keyState.keys[4].pressed=false;
				canvas.keyState.keys[2].pressed=false;

				switch(canvas.keyState.keys[4].code)
				{
				case 0:
					// The current frame is copied into overlay so SEL_PAUSE can redraw it behind
					// the dialog.
					overlay.drawCanvasBitmap(drawer,canvas.screenWidth,canvas.screenHeight);

					canvas.game.runOnUiThread(new ShowDialogTask(this));

					previousState=state;
					state=SelectState.SEL_PAUSE;
					break;
					
				case 1:
					//남,백색의 달고나 결과를 확인한다.
					if(stageData.startScanFill(stageData.lastFillX,stageData.lastFillY))
					{
						drawer.setColor(0x88000000);
						drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

						drawer.setColor(0xffffffff);
						drawer.setTextSize(30);
						drawer.drawAlignedText(canvas.context.getString(R.string.loading), canvas.centerX,canvas.centerY+300,5);

						infoPending=true;
						phase=2;
						state=SelectState.SEL_RESULT;
					}
					break;

				// Cancel: phase returns to 0 and update reports false.
				case 2:
					phase=0;
					return false;

				case 20:
					// 사운드를 켜고 끄는 버튼을 눌렀을 경우
					if(canvas.soundManager.enabled)
					{
						// 사운드를 끈다.
						canvas.soundManager.stopMusic();
						canvas.soundManager.enabled=false;

						// Both the sprite's bitmap and its drawn image must be replaced for the
						// icon to change.
						canvas.spriteManager.sprites[20].bitmap=drawer.loadResourceBitmap(R.drawable.sound_off,canvas.bitmapPool);
						canvas.spriteManager.sprites[20].image=canvas.spriteManager.sprites[20].bitmap;
					}
					else
					{
						// 사운드를 켠다.
						canvas.soundManager.enabled=true;
						// stopMusic released the track, so it is loaded again before it restarts.
						canvas.soundManager.playMusic(R.raw.bgm);
						canvas.soundManager.resumeMusic();

						canvas.spriteManager.sprites[20].bitmap=drawer.loadResourceBitmap(R.drawable.sound_on,canvas.bitmapPool);
						canvas.spriteManager.sprites[20].image=canvas.spriteManager.sprites[20].bitmap;
					}
					return false;
				}
			}
			// 터치를 드래그중일 때. (손가락이 떼어지거나, 화면 바깥으로 나가지는 않은 경우.)
			else if(canvas.keyState.keys[0].pressed)
			{
				//좌표를 변환한다.
				canvas.keyState.keys[0].y-=dragOffset;

				// The cursor jumps to the shifted press point with its crosshair restarting at
				// full size.
				dragAnimator.setPosition(canvas.keyState.keys[0].x,canvas.keyState.keys[0].y);
				// narrowTime is a 1000 ms countdown for the narrowing crosshair. While it runs, the
				// cursor follows the finger and no marks are drawn.
				dragAnimator.narrowTime=1000;
				dragAnimator.visible=true;
			}
			// 터치가 일어났을 때. (손가락을 올렸을 때)
			else if(canvas.keyState.keys[2].pressed)
			{
				// The fill also uses the offset y, so it starts where the cursor was drawn, not
				// under the finger.
				if(phase==1)
				{
					//좌표를 변환하고,달고나이미지 검사한다.
					if(stageData.startFill(canvas.keyState.keys[2].x,canvas.keyState.keys[2].y-dragOffset))
					{
						drawer.setColor(0x88000000);
						drawer.fillRect(0,0,canvas.screenWidth,canvas.screenHeight);

						drawer.setColor(0xffffffff);
						drawer.setTextSize(30);
						drawer.drawAlignedText(canvas.context.getString(R.string.loading), canvas.centerX,canvas.centerY+300,5);

						infoPending=true;
						phase=2;
						state=SelectState.SEL_RESULT;
					}
				}

				// Releasing during the narrowing cancels it and clears keyState.active, so the
				// move branch draws nothing for this touch.
				if(dragAnimator.narrowTime>0)
				{
					dragAnimator.narrowTime=0;
					//커서 애니메이션이 진행중이였다면 쿨다운을(다운을)
					canvas.keyState.active=false;
					
					dragAnimator.visible=false;
				}

				// With no previous point, the next stroke starts with a dot instead of a line
				// joined to the last stroke.
				board.previousY=-1;
				board.previousX=-1;
					
				canvas.spriteManager.active=false;
				canvas.keyState.keys[4].pressed=false;
				canvas.keyState.keys[2].pressed=false;
			}
			// 터치에 대해서 이동은 있었지만, 손가락이 떼어졌거나, 화면 밖으로 넘어간 경우.
			else if(canvas.keyState.active)
			{
				// Converts the shifted touch to layer pixels: (400,700) with origin (150,235) and
				// offset 100 gives (250,365).
				cx=canvas.keyState.keys[1].x-originX;
				cy=canvas.keyState.keys[1].y-originY-dragOffset;
				
				//달고나이미지의 범위안에 있는 경우
				if(dragAnimator.narrowTime>0)
				{
					dragAnimator.setPosition(canvas.keyState.keys[1].x,canvas.keyState.keys[1].y-dragOffset);
				}
				else if(Math.abs(canvas.keyState.keys[1].x-canvas.centerX)<=P_COMPOSITE.width/2 &&
					Math.abs(canvas.keyState.keys[1].y-dragOffset-455)<=P_COMPOSITE.height/2)
				{
					if(phase==0)
					{
						// previousX and previousY hold the previous image-local point, with -1
						// meaning none. A mark is drawn only when the point has moved, as a
						// line from the previous point or as a dot for the first one.
						if(board.previousX!=cx || board.previousY!=cy)
						{
							// 이전 위치가 있으면 선을 긋고, 없으면 점을 찍는다.
							if(board.previousX>=0 && board.previousY>=0)
							{
								// The renderer is shared, so its canvas is rebound to the bounds
								// layer before every mark.
								board.graphics.canvas.setBitmap(board.boundsImage.bitmap);
								
								board.graphics.setColor(0xff0000ff);
								board.graphics.paint.setStrokeWidth(5.5f);
								board.graphics.paint.setStyle(Paint.Style.FILL_AND_STROKE);
								board.graphics.drawLine(board.previousX,board.previousY,cx,cy);
								
								// Style and width go back to a 1 px fill so later uses of the
								// shared renderer are unaffected.
								board.graphics.paint.setStyle(Paint.Style.FILL);
								board.graphics.paint.setStrokeWidth(1);
							}
							else
							{
								board.graphics.canvas.setBitmap(board.boundsImage.bitmap);
								board.graphics.setColor(0xff00ff00);
								board.graphics.drawArcAt(cx-5,cy-5);
							}

							board.previousX=cx;
							board.previousY=cy;
						}
					}

					//커서를 이동시킨다.
					dragAnimator.posX=canvas.keyState.keys[1].x;
					dragAnimator.posY=canvas.keyState.keys[1].y-dragOffset;
					// After each move, the green crosshair stays for 300 ms and fades; at 0,
					// visible is cleared and it stops being drawn.
					dragAnimator.fadeOutTime=300;
					dragAnimator.visible=true;
				} 
			}
			
			if(dragAnimator.visible)
			{
				//이동하는 점 주위에는 녹생사각을 그린다.
				if(dragAnimator.narrowTime>0)
				{
					// 조준선이 화면 크기에서 커서 크기로 좁혀진다.
					drawer.setArgb(100,0,155,200);
					// Bar lengths shrink from the screen size as narrowTime counts down from 1000,
					// giving one horizontal and one vertical bar through the cursor.
					w=canvas.ease.sineIntScale(dragAnimator.narrowTime,1000,canvas.screenWidth);
					h=canvas.ease.sineIntScale(dragAnimator.narrowTime,1000,canvas.screenHeight);
					drawer.fillRect(dragAnimator.posX-w/2,dragAnimator.posY-dragAnimator.halfBarHeight,w,dragAnimator.barHeight);
					drawer.fillRect(dragAnimator.posX-dragAnimator.halfBarWidth,dragAnimator.posY-h/2,dragAnimator.barWidth,h);
					// narrowTime can go below 0; the >0 tests treat that as finished.
					dragAnimator.narrowTime=dragAnimator.narrowTime-GameThread.frameTime;
				}
				else
				{
					drawer.playAnimFrame(dragAnimator.parent.cursorSprite,dragAnimator.posX,dragAnimator.posY);
					// Full-screen green lines through the cursor, with alpha driven by the
					// remaining fade time.
					drawer.setArgb(100-canvas.ease.sineIntScale(dragAnimator.fadeOutTime,128,300),0,255,0);
					drawer.fillRect(0,dragAnimator.posY-dragAnimator.halfBarHeight,canvas.screenWidth,dragAnimator.barHeight);
					drawer.fillRect(dragAnimator.posX-dragAnimator.halfBarWidth,0,dragAnimator.barWidth,canvas.screenHeight);

					if(dragAnimator.fadeOutTime>0)
					{
						dragAnimator.fadeOutTime=dragAnimator.fadeOutTime-GameThread.frameTime;
						if(dragAnimator.fadeOutTime<=0)
						{
							dragAnimator.fadeOutTime=0;
							dragAnimator.visible=false;
						}
					}
				}
				drawer.setAlpha(255);
			}		
			break;
			
		// Waits for dialog codes: 1000 returns to game select and 1001 resumes the saved state;
		// any code plays the sound, closes dialog 0 and consumes the press.
		case SEL_PAUSE:
			drawer.drawCanvasBitmap(overlay,canvas.screenWidth,canvas.screenHeight);

			if(canvas.keyState.keys[4].pressed)
			{
				switch(canvas.keyState.keys[4].code)
				{
				case 1000:
					MainCanvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
					break;
					
				case 1001:
					state=previousState;
					break;
				}
				
				canvas.soundManager.playSound(R.raw.select);
				canvas.game.removeDialog(0);

				canvas.keyState.keys[4].pressed=false;
				
				canvas.spriteManager.active=false;
			}
			break;
		}
		
		// Every state other than the cancel and sound buttons keeps the scene running.
		return true;
	}
}
