/*
 * Runs the menu screen as a per-frame state machine. update draws the background and the fading
 * text sprites of the current MenuState, then acts on the touch that onTouch stored in key slot 4,
 * either moving to another menu state or asking the render thread to switch scene. Touch ids are
 * the sprite ids passed to drawFading and showText, so a state reacts only to the ids it checks.
 * The constructor may start in a state chosen by the render thread's mode, and destroy releases
 * the sprites, bitmaps and sounds the canvas holds.
 */
package game.hon.girldresslite;

public final class MenuScene extends Screen {
  /**
   * Set by the constructor and changed afterwards only by update.
   */
  private MenuState menuState;

  @Override
  public final boolean update() {
    // Returns false only on the frame that moves S_INIT to S_TITLE; every other state, including
    // ones with no case such as S_GROUPMENU, returns true.
    switch (this.menuState) {
    case APP_INIT:
      break;

    case S_INIT:
      this.menuState = MenuState.S_TITLE;
      return false;

    case S_TITLE:
      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY, 5);
      this.canvas.spriteManager.drawFading(this.drawer, 0);
      this.canvas.spriteManager.drawFading(this.drawer, 1);

      // Id 0 switches to the logo scene and id 1 resets the fade timer. Clearing slots 4 and 2 and
      // deactivating the sprite manager lets the next touch register.
      if (this.canvas.keyState.keys[4].pressed) {
        switch (this.canvas.keyState.keys[4].code) {
        case 0:
          MainCanvas.renderThread.switchEvent(SceneEvent.EVT_LOGO);
          break;

        case 1:
          this.fadeTime = 0;
          break;
        }
        this.canvas.spriteManager.active = false;
        this.canvas.keyState.keys[4].pressed = false;
        this.canvas.keyState.keys[2].pressed = false;
      }
      break;

    case S_MAINMENU: {
      // fadingIn is set on each selection and cleared on the first frame of the new state.
      if (this.fadingIn) {
        this.fadingIn = false;
      }
      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY,
          5);

      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, 50, 1);

      this.canvas.spriteManager.drawFading(this.drawer, 0);
      this.canvas.spriteManager.drawFading(this.drawer, 2);
      this.canvas.spriteManager.drawFading(this.drawer, 11);
      // A press with an id not listed below still sets fadingIn and is consumed, leaving the state
      // as it was.
      if (this.canvas.keyState.keys[4].pressed) {
        switch (this.canvas.keyState.keys[4].code) {
        case 0:
          this.menuState = MenuState.S_GAMEMENU;
          break;

        case 1:
          this.menuState = MenuState.S_RANKMENU;
          break;

        case 2:
          this.menuState = MenuState.S_OPTIONMENU;
          break;

        case 11:
          this.menuState = MenuState.S_TITLE;
          break;
        }
        this.fadingIn = true;
        this.canvas.keyState.keys[4].pressed = false;
        this.canvas.spriteManager.active = false;
      }
    }
      break;

    case S_GAMEMENU: {
      if (this.fadingIn) {
        this.fadingIn = false;
      }
      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY,
          5);
      this.canvas.spriteManager.drawFading(this.drawer, 0);
      this.canvas.spriteManager.drawFading(this.drawer, 1);
      this.canvas.spriteManager.drawFading(this.drawer, 10);
      this.canvas.spriteManager.drawFading(this.drawer, 11);
      if (this.canvas.keyState.keys[4].pressed) {
        // Ids 0 and 1 raise the same scene event.
        switch (this.canvas.keyState.keys[4].code) {
        case 0:
          MainCanvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
          break;

        case 1:
          MainCanvas.renderThread.switchEvent(SceneEvent.EVT_SELECTGAME);
          break;

        case 10:
          this.menuState = MenuState.S_MAINMENU;
          break;

        case 11:
          this.menuState = MenuState.S_TITLE;
          break;
        }
        this.fadingIn = true;
        this.canvas.keyState.keys[4].pressed = false;
        this.canvas.spriteManager.active = false;
      }

    }
      break;

    case S_RANKMENU:
      if (this.fadingIn) {
        this.fadingIn = false;
      }
      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY, 5);
      this.canvas.spriteManager.drawFading(this.drawer, 0);
      this.canvas.spriteManager.drawFading(this.drawer, 1);
      // Ids 0 and 1 are drawn here but not handled, so touching them only consumes the press.
      if (this.canvas.keyState.keys[4].pressed) {
        switch (this.canvas.keyState.keys[4].code) {
        case 10:
          this.menuState = MenuState.S_MAINMENU;
          break;

        case 11:
          this.menuState = MenuState.S_TITLE;
          break;
        }
        this.fadingIn = true;
        this.canvas.keyState.keys[4].pressed = false;
        this.canvas.spriteManager.active = false;
      }
      break;

    case S_OPTIONMENU:
      if (this.fadingIn) {
        this.fadingIn = false;
      }
      this.drawer.drawBitmapAlignedAt(null, MainCanvas.centerX, MainCanvas.centerY, 5);
      this.canvas.spriteManager.drawFading(this.drawer, 0);
      this.canvas.spriteManager.drawFading(this.drawer, 1);
      this.canvas.spriteManager.drawFading(this.drawer, 10);
      this.canvas.spriteManager.drawFading(this.drawer, 11);
      if (this.canvas.keyState.keys[4].pressed) {
        switch (this.canvas.keyState.keys[4].code) {
        case 10:
          this.menuState = MenuState.S_MAINMENU;
          break;

        case 11:
          this.menuState = MenuState.S_TITLE;
          break;
        }
        this.fadingIn = true;
        this.canvas.keyState.keys[4].pressed = false;
        this.canvas.spriteManager.active = false;
      }
      break;

    default:
      break;
    }

    return true;
  }

  @Override
  public final void onTouch(wellavan.SpriteSlot slot) {
    // The first touch wins: while slot 4 still holds an unhandled press, later touches are dropped
    // until update clears it. Slot 0 is cleared at the same moment.
    if (this.canvas.keyState.keys[4].pressed == false) {
      this.canvas.keyState.keys[0].pressed = false;
      this.canvas.keyState.keys[4].pressed = true;
      this.canvas.keyState.keys[4].code = slot.id;
    }
  }

  @Override
  public final void destroy() {
    // Empties the canvas's sprite list, bitmap pool and sprite manager and stops every sound; all
    // of these live on the canvas rather than on this scene.
    this.canvas.sprites.clear();
    this.canvas.bitmapPool.clear();
    this.canvas.spriteManager.clearAll();
    this.canvas.soundManager.stopAllSounds();
  }

  @Override
  public final void pause() {
  }

  @Override
  public final void resume() {
  }

  public MenuScene(final MainCanvas pCanvas) {
    this.attach(pCanvas);

    this.menuState = MenuState.S_INIT;

    this.drawer.restoreCanvas();
    overlay.restoreCanvas();

    // Mode 0 means no requested state. Otherwise the loop takes the MenuState whose ordinal equals
    // the mode, so 4 gives S_MAINMENU, and a value with no match leaves S_INIT. Mode is reset to 0
    // so the request applies to this construction only.
    if (MainCanvas.renderThread.mode != 0) {
      this.fadeTime = 0;
      this.menuState = MenuState.S_INIT;

      final int s = MainCanvas.renderThread.mode;
      for (int i = 0; i < MenuState.values().length; ++i) {
        if (MenuState.values()[i].ordinal() == s) {
          this.menuState = MenuState.values()[i];
          break;
        }
      }
      MainCanvas.renderThread.mode = 0;
    }

    // Text sprites 1 and 2 share the point 40 px above centre and sprite 0 sits 40 px below it;
    // update draws and reacts to them by these ids.
    this.canvas.spriteManager.showText(this.canvas, 1, "READY", 40, MainCanvas.centerX,
        MainCanvas.centerY - 40);
    this.canvas.spriteManager.showText(this.canvas, 2, "WAIT..", 40, MainCanvas.centerX,
        MainCanvas.centerY - 40);
    this.canvas.spriteManager.showText(this.canvas, 0, "EXIT", 40, MainCanvas.centerX,
        MainCanvas.centerY + 40);
  }

}
