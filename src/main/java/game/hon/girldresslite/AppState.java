/*
 * Scene states that TitleScene steps through, moving from S_INIT to S_TITLE.
 */
package game.hon.girldresslite;

public enum AppState {
  APP_INIT,
  S_INIT,
  S_START, S_TITLE, S_MAINMENU, S_GROUPMENU, S_GAMEMENU, S_RANKMENU, S_OPTIONMENU, S_SELECTCHAR,
  S_MAIN, S_END,
  S_MAX,
}
