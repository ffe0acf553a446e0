package game.hon.girldresslite;

/**
 * Board state for a scene: grid origin, grid size in cells, cursor cell, current selection and
 * coin balance.
 */
public final class GameState {
  final DalgonaScene parent;

  // 게임 설정값 -------------------------------------------------------------
  int posX, posY;
  int cellCountX, cellCountY;

  // 게임 진행 값 ------------------------------------------------------------
  // 플레이어 관련.
  boolean changed;
  int cursorX, cursorY;
  int selectedIndex;

  // 코인
  int coins;

  public GameState(DalgonaScene p) {
    parent = p;

    this.posX = 0;
    this.posY = 0;
    this.cellCountX = 10;
    this.cellCountY = 10;
    // The cursor starts on the middle cell; with the 10x10 grid that is cell (5, 5).
    this.cursorX = cellCountX / 2;
    this.cursorY = cellCountY / 2;

    this.selectedIndex = 0;
    this.coins = 1000;
  }

  public final void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }

}
