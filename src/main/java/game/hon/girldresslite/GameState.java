package game.hon.girldresslite;

/**
 * The crosshair that follows a drag: its point, the thickness of its two bars, whether it is drawn,
 * the countdown while it narrows and the time left before it fades out.
 */
public final class GameState {
  final DalgonaScene parent;

  // 게임 설정값 -------------------------------------------------------------
  int posX, posY;
  int barWidth, barHeight;

  // 게임 진행 값 ------------------------------------------------------------
  boolean visible;
  int halfBarWidth, halfBarHeight;
  int fadeOutTime;

  int narrowTime;

  public GameState(DalgonaScene p) {
    parent = p;

    this.posX = 0;
    this.posY = 0;
    this.barWidth = 10;
    this.barHeight = 10;
    // Each bar is 10 px thick and centred on the point.
    this.halfBarWidth = barWidth / 2;
    this.halfBarHeight = barHeight / 2;

    this.fadeOutTime = 0;
    this.narrowTime = 1000;
  }

  public final void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }

}
