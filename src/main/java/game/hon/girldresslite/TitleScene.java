/*
 * Shows the canvas's dialog message in white on a blue full-screen fill and calls
 * canvas.game.finish() once key slot 0 reports a press. update moves from S_INIT to S_TITLE on its
 * first call and draws from then on, while onTouch only records sprite touches in slot 4 and
 * clears slot 0.
 */
package game.hon.girldresslite;

public final class TitleScene extends Screen {
  private AppState state;

  @Override
  public final boolean update() {
    switch (this.state) {
    case APP_INIT:
      break;

    case S_INIT:
      this.state = AppState.S_TITLE;
      return false;

    case S_TITLE:
      this.drawer.setColor(0xFF0000FF);
      this.drawer.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

      this.drawer.setColor(0xFFFFFFFF);
      this.drawer.setTextSize(30.0f);
      // Text wraps within the screen width less 10 px on each side, starting 10 px from the
      // top-left corner.
      this.drawer.drawWrappedText(this.canvas.dialogMessage, 10, 10, MainCanvas.screenWidth - 20, 0xFFFFFFFF, 30);
      this.drawer.drawAlignedText("화면을 터치하면 종료합니다.", MainCanvas.centerX,
          MainCanvas.screenHeight - 5, 9);

      if (canvas.keyState.keys[0].pressed) {
        this.canvas.game.finish();
      }

    case S_START:
      break;

    case S_MAINMENU:
      break;
    }

    return true;
  }

  @Override
  public final void onTouch(wellavan.SpriteSlot slot) {
    if (this.canvas.keyState.keys[4].pressed == false) {
      this.canvas.keyState.keys[0].pressed = false;
      this.canvas.keyState.keys[4].pressed = true;
      this.canvas.keyState.keys[4].code = slot.id;
    }
  }

  @Override
  public final void destroy() {
    this.canvas.sprites.clear();
    this.canvas.bitmapPool.clear();
    this.canvas.spriteManager.clearAll();
    this.canvas.soundManager.stopAllSounds();
    // Unlike MenuScene, destroy also restores both drawing canvases.
    this.drawer.restoreCanvas();
    overlay.restoreCanvas();
  }

  @Override
  public final void pause() {
  }

  @Override
  public final void resume() {
  }

  public TitleScene(final MainCanvas pCanvas) {
    this.attach(pCanvas);

    this.state = AppState.S_INIT;

    this.drawer.restoreCanvas();
    overlay.restoreCanvas();

    this.fadeTime = 0;
    this.fadingIn = true;
  }

}
