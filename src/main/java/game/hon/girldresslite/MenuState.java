/*
 * Menu states; MenuScene picks its starting one by ordinal from the render thread's mode.
 */
package game.hon.girldresslite;

public enum MenuState {
  APP_INIT,
  S_INIT,
  S_START, S_TITLE, S_MAINMENU, S_GROUPMENU, S_GAMEMENU, S_RANKMENU, S_OPTIONMENU, S_SELECTCHAR,
  S_MAIN, S_END,
  S_MAX,
}
