/*
 * Scene ids for GameThread.switchEvent; EVT_NONE means no scene change is pending.
 */
package game.hon.girldresslite;

public enum SceneEvent {
	EVT_NONE, EVT_LOGO, EVT_MAINMENU, EVT_EVENT, EVT_NETWORK, EVT_SELECTGAME, EVT_GAME1, EVT_GAME2, EVT_GAME3,
	EVT_GAME4, EVT_INFO,EVT_END, EVT_MAX
}
