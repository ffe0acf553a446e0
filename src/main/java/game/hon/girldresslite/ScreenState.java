/*
 * States for the selection screen; SelectScreen.setState matches them by ordinal, so their order
 * matters.
 */
package game.hon.girldresslite;

public enum ScreenState {
    APP_INIT, 
    SEL_INIT, 
    SEL_START,
    SEL_TITLE, 
    SEL_MENU, 
    SEL_MAIN, 
    SEL_RANK, 
    SEL_RANKNET, 
    SEL_NICK, 
    SEL_INFO, 
    SEL_NOTICE, 
    SEL_NOTCONN, 
    SEL_VERSION, 
    SEL_ERROR, 
    SEL_END, 
    SEL_MAX;

}
