/*
 * Logo scene states; ServerMessageHandler reads LOGO_RANKNET and forces LOGO_TITLE after an ERR
 * reply.
 */
package game.hon.girldresslite;

public enum LogoState2 {
  APP_INIT, LOGO_INIT,
  LOGO_START, LOGO_TITLE, LOGO_MENU, LOGO_MAIN, LOGO_SELECT, LOGO_RANK, LOGO_RANKNET, LOGO_NICK, LOGO_INFO,
  LOGO_OPTION, LOGO_NOTICE, LOGO_NOTCONN, LOGO_VERSION, LOGO_ERROR,
  LOGO_END,
  LOGO_MAX,
}
